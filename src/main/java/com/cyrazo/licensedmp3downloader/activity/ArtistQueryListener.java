/*
 * Turns a submitted query on the artists screen into a launch of AlbumTrackSearchActivity,
 * carrying the query text in the intent.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.util.Log;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class ArtistQueryListener implements MaterialSearchView.OnQueryTextListener {

    final ArtistsSearchActivity activity;

    ArtistQueryListener(ArtistsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(activity, AlbumTrackSearchActivity.class);
        // The same string fills all three extras, so the next screen gets the raw query whichever
        // key it reads.
        intent.putExtra("ARTIST_NAME", query);
        intent.putExtra("ALBUM_NAME", query);
        intent.putExtra("QUERY", query);
        activity.startActivity(intent);
        // Ads on this screen are refreshed after the next screen is started.
        activity.refreshAds();
        // Returning true reports the submit as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.i("Search text change", newText);
        // Text changes are only logged; returning false leaves them to the search view's own
        // handling.
        return false;
    }
}
