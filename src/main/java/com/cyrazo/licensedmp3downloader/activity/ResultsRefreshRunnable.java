package com.cyrazo.licensedmp3downloader.activity;

/**
 * Runs the track search for the activity's artist name.
 */
class ResultsRefreshRunnable implements Runnable {

    final AlbumTrackSearchActivity activity;

    ResultsRefreshRunnable(AlbumTrackSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // artistName is read when this runs, not when the runnable was built.
        activity.searchTracks(activity.artistName);
    }

}
