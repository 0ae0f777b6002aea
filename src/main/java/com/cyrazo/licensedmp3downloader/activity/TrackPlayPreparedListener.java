/*
 * Runs when the track-play MediaPlayer is prepared. It hides the progress bar, enables the seek
 * bar, starts playback and asks the activity to begin its progress updates.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.media.MediaPlayer;
import android.view.View;

class TrackPlayPreparedListener implements MediaPlayer.OnPreparedListener {
    final TrackPlayActivity activity;

    TrackPlayPreparedListener(TrackPlayActivity activity) {
        this.activity = activity;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.progressBar.setVisibility(View.GONE);
        activity.seekBar.setEnabled(true);
        mediaPlayer.start();
        activity.startProgressUpdates();
    }
}
