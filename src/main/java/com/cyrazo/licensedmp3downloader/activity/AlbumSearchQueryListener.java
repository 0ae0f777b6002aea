/*
 * Forwards search-box submits to AlbumSearchActivity.searchAlbums and only logs text changes.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class AlbumSearchQueryListener implements MaterialSearchView.OnQueryTextListener {
    final AlbumSearchActivity activity;

    AlbumSearchQueryListener(AlbumSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Trims the query before searching, so "  rock " searches "rock". Returning true marks the
     * submit as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        Log.i("Search submit", query);
        // There is no empty-query check: a blank submit trims to "" and is still passed to
        // searchAlbums.
        activity.searchAlbums(query.trim());
        return true;
    }

    /**
     * Typing alone never starts a search; false leaves the view's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke is logged at info level, including partial text.
        Log.i("Search text change", newText);
        return false;
    }
}
