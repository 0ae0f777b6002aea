/*
 * Handles the Jamendo reply to a track load for TrackSearchActivity, adding the parsed tracks to
 * that activity's songs list and passing the list to its adapter.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchResponseListener implements JamendoApi.ApiCallback {

    final TrackSearchActivity activity;

    SearchResponseListener(TrackSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // The response is logged with a two-space indent; toString(2) can throw, and the catch
            // below absorbs that.
            Log.i("Response", response.toString(2));
            JSONObject headers = response.getJSONObject("headers");
            String status = headers.getString("status");
            // Any status other than success switches JamendoApi to a random client id and repeats
            // the load through the activity.
            if (status.equals("success")) {
                JSONArray results = response.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    // Results that fromJson returns as null are skipped; the rest are appended to
                    // songs in result order.
                    TrackSummary song = TrackSummary.fromJson(results.getJSONObject(i));
                    if (song != null)
                        activity.songs.add(song);
                }
                activity.progressBar.setVisibility(View.GONE);
                // The spinner is hidden first, then the whole songs list goes to the adapter in
                // one call.
                activity.adapter.setSongs(activity.songs);
            } else {
                JamendoApi.randomClientId();
                activity.loadTracks();
            }
        } catch (Exception e) {
            // Missing keys or parse errors land here; songs keeps anything added before the
            // failure, but the adapter is not updated.
            Log.e("Abr/API", "unknown exception.", e);
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Errors leave the songs list unchanged and hide the progress bar.
     */
    @Override
    public void onError(String errorMessage) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
