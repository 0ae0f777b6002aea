/*
 * Gives AlbumSearchActivity's search view a listener whose two callbacks take no action.
 */
package com.cyrazo.licensedmp3downloader.activity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Both callbacks are empty, so state changes of the search view trigger nothing.
 */
class AlbumSearchViewListener implements MaterialSearchView.SearchViewListener {
    /**
     * Stored at construction and never read by a() or b().
     */
    final AlbumSearchActivity activity;

    AlbumSearchViewListener(AlbumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }
}
