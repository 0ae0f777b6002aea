/*
 * Handles the main screen's search box. Text changes are only logged and reported as unhandled. A
 * submitted query is sent under the key_query extra to the search results screen, after which the
 * activity's ads are refreshed.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.util.Log;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class MainSearchListener implements MaterialSearchView.OnQueryTextListener {
    final MainActivity activity;


    MainSearchListener(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onQueryTextChange(String newText) {
        Log.i("Search text change", newText);
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        Log.i("Search submit", query);
        Intent intent = new Intent(activity, SearchResultsActivity.class);
        intent.putExtra("key_query", query);
        // setFlags replaces any other flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.refreshAds();
        // Returning true tells the search view that the submit was handled.
        return true;
    }
}
