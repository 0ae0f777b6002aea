package com.cyrazo.licensedmp3downloader.activity;

/**
 * Runnable that reruns the genre search on the activity.
 */
class SearchResultsReloadTask implements Runnable {
    final SearchResultsActivity activity;

    SearchResultsReloadTask(SearchResultsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.searchByGenre();
    }
}
