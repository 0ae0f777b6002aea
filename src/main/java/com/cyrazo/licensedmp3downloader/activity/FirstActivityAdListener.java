/*
 * Implements interface m for the first screen. Three of its seven methods (b and both overloads
 * taking a b_2) go on to the main screen through proceedToMain. Method a() calls C.c(), and c, e
 * and d are empty. The b_2 argument is never read.
 */
package com.cyrazo.licensedmp3downloader.activity;

import c.c.b.C;
import c.c.b.d.b_2;
import c.c.b.f.m;

class FirstActivityAdListener implements m {

    final FirstActivity activity;

    FirstActivityAdListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        C.c();
    }

    @Override
    public void c() {

    }

    @Override
    public void b() {
        activity.proceedToMain();
    }

    @Override
    public void e() {

    }

    @Override
    public void a(b_2 error) {
        activity.proceedToMain();
    }

    @Override
    public void b(b_2 error) {
        activity.proceedToMain();
    }

    @Override
    public void d() {

    }
}
