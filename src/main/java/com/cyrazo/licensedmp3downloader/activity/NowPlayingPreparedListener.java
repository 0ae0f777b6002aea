/*
 * Runs when the now-playing MediaPlayer finishes preparing. It hides the loading bar, enables
 * seeking, starts playback and then has the activity schedule its periodic progress updates.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.media.MediaPlayer;
import android.view.View;

class NowPlayingPreparedListener implements MediaPlayer.OnPreparedListener {
    final NowPlayingActivity activity;

    NowPlayingPreparedListener(NowPlayingActivity activity) {
        this.activity = activity;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.loadingBar.setVisibility(View.GONE);
        this.activity.seekBar.setEnabled(true);
        mediaPlayer.start();
        this.activity.scheduleProgressUpdate();
    }
}
