/*
 * Routes the methods of m to SecondActivity. a() and a(b_2) make startButton visible on the UI
 * thread, b() and b(b_2) call navigateToMain and then finishIfNavigated, and c(), d() and e() do
 * nothing.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.view.View;

import c.c.b.d.b_2;
import c.c.b.f.m;

/**
 * C's ad callbacks for SecondActivity: the ad being ready or failing to load shows the start
 * button, and the ad closing or failing to show moves on to MainActivity.
 */
class SecondActivityAdListener implements m {
    final SecondActivity activity;

    SecondActivityAdListener(SecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Posted via runOnUiThread so the visibility change happens on the main thread.
        activity.runOnUiThread(() -> activity.startButton.setVisibility(View.VISIBLE));
    }

    @Override
    public void b() {
        // Navigates first, then lets the activity finish itself if that navigation happened.
        activity.navigateToMain();
        activity.finishIfNavigated();
    }

    /**
     * Left empty, as are d() and e(), so these calls change nothing in SecondActivity.
     */
    @Override
    public void c() {
    }

    @Override
    public void d() {

    }

    @Override
    public void e() {
    }

    @Override
    public void a(b_2 error) {
        // Posted via runOnUiThread so the visibility change happens on the main thread.
        activity.runOnUiThread(() -> activity.startButton.setVisibility(View.VISIBLE));
    }

    @Override
    public void b(b_2 error) {
        // Makes the same two calls, in the same order, as b(); the error argument is not read.
        activity.navigateToMain();
        activity.finishIfNavigated();
    }
}
