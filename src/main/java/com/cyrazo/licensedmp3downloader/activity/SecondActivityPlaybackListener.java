package com.cyrazo.licensedmp3downloader.activity;

import android.view.View;

import c.c.b.d.b_2;
import c.c.b.f.m;

/**
 * The activity calls for every method run on the UI thread so views can be touched from any
 * calling thread.
 */
class SecondActivityPlaybackListener implements m {
    final SecondActivity activity;

    SecondActivityPlaybackListener(SecondActivity activity) {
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
    public void a(b_2 mediaItem) {
        // Posted via runOnUiThread so the visibility change happens on the main thread.
        activity.runOnUiThread(() -> activity.startButton.setVisibility(View.VISIBLE));
    }

    @Override
    public void b(b_2 mediaItem) {
        activity.navigateToMain();
        activity.finishIfNavigated();
    }
}
