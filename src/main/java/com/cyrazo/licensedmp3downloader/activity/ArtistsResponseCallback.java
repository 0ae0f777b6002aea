/*
 * Handles the artist-list reply from JamendoApi for the artists screen. When headers.status is
 * "success", each result becomes a Featured entry appended to the activity's artists list, the
 * progress bar is hidden, and the list goes to the adapter. Any other status calls
 * JamendoApi.randomClientId and then loadArtists again. A JSON error is logged, and the progress
 * bar stays as it was.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.model.Featured;

import org.json.JSONArray;
import org.json.JSONObject;

class ArtistsResponseCallback implements JamendoApi.ApiCallback {

    final ArtistsSearchActivity activity;

    ArtistsResponseCallback(ArtistsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            Log.i("Response", json.toString(2));
            JSONObject headers = json.getJSONObject("headers");
            String status = headers.getString("status");
            // The comparison is exact and case-sensitive, so any other status value, including a
            // differently cased "Success", takes the retry branch.
            if (status.equals("success")) {
                JSONArray artists = json.getJSONArray("results");
                for (int i = 0; i < artists.length(); i++) {
                    JSONObject artist = artists.getJSONObject(i);
                    String name = artist.getString("name");
                    // getString throws if a result lacks "name" or "image". That ends the loop at
                    // that entry and skips the adapter update, so entries already added stay in
                    // the list but are not handed to the adapter.
                    String imageUrl = artist.getString("image");
                    System.out.println("IMAGE::" + imageUrl);
                    // An artist has no separate artist name, so that field gets an empty string.
                    Featured entry = new Featured(name, imageUrl, "");
                    activity.artists.add(entry);
                }

                activity.progressBar.setVisibility(View.GONE);
                activity.adapter.setSongs(activity.artists);
            } else {
                JamendoApi.randomClientId();
                activity.loadArtists();
            }
        } catch (Exception e) {
            Log.e("Abr/API", "unknown exception.", e);
        }
    }

    @Override
    public void onError(String message) {
        // On error only the spinner is hidden; the artists list and the adapter are left
        // untouched.
        activity.progressBar.setVisibility(View.GONE);
    }
}
