/*
 * Updates the track-play screen's elapsed-time text and seek bar from the MediaPlayer's position
 * and duration. The computed percentage is kept in the activity's bufferPercent field.
 */
package com.cyrazo.licensedmp3downloader.activity;

import com.cyrazo.licensedmp3downloader.common.Utils;

class TrackPlayProgressUpdater implements Runnable {
    final TrackPlayActivity activity;

    TrackPlayProgressUpdater(TrackPlayActivity activity) {
        this.activity = activity;
    }

    public void run() {
        long duration = this.activity.mediaPlayer.getDuration();
        long currentPosition = this.activity.mediaPlayer.getCurrentPosition();
        this.activity.elapsedText.setText(Utils.formatDuration(currentPosition));
        this.activity.bufferPercent = Utils.percentage(currentPosition, duration);
        this.activity.seekBar.setProgress(this.activity.bufferPercent);
        // Each run posts itself again 100 ms later, so the loop keeps going until the runnable is
        // removed from the handler.
        this.activity.handler.postDelayed(this, 100);
    }
}
