/*
 * A Runnable that, each time it runs, asks the stored DownloadedActivity to reload its downloaded
 * songs.
 */
package com.cyrazo.licensedmp3downloader.activity;

class DownloadedRefreshTask implements Runnable {

    final DownloadedActivity activity;

    DownloadedRefreshTask(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadDownloadedSongs();
    }
}
