/*
 * Parses Jamendo replies to SearchResultsActivity.searchByGenre. A success status hides the
 * progress bar, converts each result to a Track, and refreshes resultsAdapter with the accumulated
 * list. Any other status calls JamendoApi.randomClientId and then searchByGenre again, with no
 * attempt count kept here.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.model.Track;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles genre search replies by appending to activity.results. Retries go through searchByGenre.
 */
class SearchResultsGenreCallback implements JamendoApi.ApiCallback {
    final SearchResultsActivity activity;

    SearchResultsGenreCallback(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.i("Response", response.toString(2));
            // A reply lacking headers or status throws before the progress bar is hidden, and the
            // catch below only logs, so the bar then stays visible.
            if (response.getJSONObject("headers").getString("status").equals("success")) {
                this.activity.progressBar.setVisibility(View.GONE);
                JSONArray results = response.getJSONArray("results");
                for (int i = 0; i < results.length(); ++i) {
                    Track track = Track.fromJson(results.getJSONObject(i));
                    // Null results from Track.fromJson are skipped instead of failing the loop.
                    if (track != null) {
                        activity.results.add(track);
                    }
                }
                activity.progressBar.setVisibility(View.GONE);
                // The whole accumulated list is passed, so entries from earlier replies stay on
                // screen.
                activity.resultsAdapter.setSongs(activity.results);
                // The adapter is given genreQuery, so it shows the genre term rather than
                // searchQuery.
                activity.resultsAdapter.setHeaderText(activity.genreQuery);
            } else {
                // A non-success status switches the client id and repeats the genre search.
                // Earlier results stay in the list.
                JamendoApi.randomClientId();
                activity.searchByGenre();
            }
        } catch (Exception e) {
            Log.e("Abr/API", "unknown exception.", e);
        }
    }

    @Override
    public void onError(String message) {
        // The message is ignored; the bar is hidden and no retry is made.
        activity.progressBar.setVisibility(View.GONE);
    }
}
