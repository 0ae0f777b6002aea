/*
 * Refreshes the now-playing screen's elapsed time and seek bar from the MediaPlayer's current
 * position and duration. The computed percentage is stored in the activity's bufferPercent field.
 */
package com.cyrazo.licensedmp3downloader.activity;

import com.cyrazo.licensedmp3downloader.common.Utils;

class NowPlayingProgressUpdater implements Runnable {
    final NowPlayingActivity activity;

    NowPlayingProgressUpdater(NowPlayingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        long duration = this.activity.mediaPlayer.getDuration();
        long currentPosition = this.activity.mediaPlayer.getCurrentPosition();
        this.activity.timeView.setText(Utils.formatDuration(currentPosition));
        this.activity.bufferPercent = Utils.percentage(currentPosition, duration);
        this.activity.seekBar.setProgress(this.activity.bufferPercent);
        // Re-posts itself every 100 ms, so the updates keep running until this runnable is removed
        // from the handler.
        this.activity.handler.postDelayed(this, 100);
    }
}
