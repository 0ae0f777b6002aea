/*
 * Reacts to the genres screen's search box. Typed text is only logged, while a submitted query
 * opens the search results screen carrying both the query and the activity's album name, then
 * refreshes the activity's ads.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.util.Log;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class GenresSearchListener implements MaterialSearchView.OnQueryTextListener {
    final GenresTrackActivity activity;

    GenresSearchListener(GenresTrackActivity activity) {
        this.activity = activity;
    }

    public boolean onQueryTextChange(String newText) {
        Log.i("Search text change", newText);
        // Returning false reports the change as not handled here.
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        Log.i("Search submit", query);
        Intent intent = new Intent(activity, SearchResultsActivity.class);
        // The results screen receives the genre-scoped query under these two keys rather than
        // under the main screen's key.
        intent.putExtra("generskey_query", query);
        intent.putExtra("geners_tagkey_query", activity.albumName);
        // setFlags replaces any existing flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.refreshAds();
        return true;
    }
}
