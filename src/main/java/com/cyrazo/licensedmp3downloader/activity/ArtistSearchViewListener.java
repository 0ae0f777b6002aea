/*
 * Implements the search view listener for the artists screen with both methods, a and b, left
 * empty, so it stores the activity but reacts to nothing.
 */
package com.cyrazo.licensedmp3downloader.activity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class ArtistSearchViewListener implements MaterialSearchView.SearchViewListener {

    final ArtistsSearchActivity activity;

    ArtistSearchViewListener(ArtistsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }
}
