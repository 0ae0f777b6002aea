/*
 * Gives TrackSearchActivity's search view a listener whose two callbacks do nothing.
 */
package com.cyrazo.licensedmp3downloader.activity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Holds the activity, but both callbacks are empty, so opening or closing the search view does
 * nothing.
 */
class TrackSearchViewListener implements MaterialSearchView.SearchViewListener {

    /**
     * Stored at construction and never read by a() or b().
     */
    final TrackSearchActivity activity;

    TrackSearchViewListener(TrackSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {

    }
}
