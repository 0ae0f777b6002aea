/*
 * Defers SearchResultsActivity.searchByQuery until run is called, executing it on whichever thread
 * invokes run.
 */
package com.cyrazo.licensedmp3downloader.activity;

/**
 * Runnable that reruns the free text search on the activity.
 */
class SearchResultsQueryTask implements Runnable {
    final SearchResultsActivity activity;

    SearchResultsQueryTask(SearchResultsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.searchByQuery();
    }
}
