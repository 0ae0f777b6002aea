/*
 * Hands a submitted query from TrackSearchActivity to SearchResultsActivity, passing the text as
 * typed, without trimming.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.util.Log;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Submitting a query opens SearchResultsActivity with it under "key_query", then refreshes the ads
 * of the calling TrackSearchActivity.
 */
class TrackSearchQueryListener implements MaterialSearchView.OnQueryTextListener {

    /**
     * Used as the Context for the intent and as the activity that starts the results screen.
     */
    final TrackSearchActivity activity;

    TrackSearchQueryListener(TrackSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.i("Search submit", query);
        Intent intent = new Intent(activity, SearchResultsActivity.class);
        intent.putExtra("key_query", query);
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // startActivity only schedules the launch, so refreshAds runs before the results screen is
        // shown.
        activity.refreshAds();
        // true marks the submit as handled. Text changes return false and are only logged.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.i("Search text change", newText);
        return false;
    }
}
