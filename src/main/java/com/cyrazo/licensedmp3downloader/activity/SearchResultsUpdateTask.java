package com.cyrazo.licensedmp3downloader.activity;

/**
 * Runnable that reruns the free text search on the activity.
 */
class SearchResultsUpdateTask implements Runnable {
    final SearchResultsActivity activity;

    SearchResultsUpdateTask(SearchResultsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.searchByQuery();
    }
}
