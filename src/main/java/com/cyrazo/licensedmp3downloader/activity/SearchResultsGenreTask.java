/*
 * Defers SearchResultsActivity.searchByGenre until run is called, on whichever thread runs this
 * Runnable.
 */
package com.cyrazo.licensedmp3downloader.activity;

/**
 * Runnable that reruns the genre search on the activity.
 */
class SearchResultsGenreTask implements Runnable {
    final SearchResultsActivity activity;

    SearchResultsGenreTask(SearchResultsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.searchByGenre();
    }
}
