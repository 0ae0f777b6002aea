/*
 * Handles the reply to an album search made from AlbumSearchActivity. When the reply's header
 * status is "success", it opens AlbumTrackSearchActivity with the first result's artist name,
 * passing the query as both album name and query. On any other status it picks a new client id
 * through JamendoApi and reruns the same search on the activity. Transport errors only hide the
 * activity's progress bar.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlbumArtistSearchCallback implements JamendoApi.ApiCallback {
    final AlbumSearchActivity activity;
    final String query;

    AlbumArtistSearchCallback(AlbumSearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.i("Response", response.toString(2));
            JSONObject headers = response.getJSONObject("headers");
            String status = headers.getString("status");

            // Only a "success" status reads the results. An empty results array makes
            // getJSONObject(0) throw; the catch below logs it, so the bar is already hidden and no
            // screen opens.
            if (status.equals("success")) {
                activity.progressBar.setVisibility(View.GONE);

                JSONArray results = response.getJSONArray("results");
                Intent intent = new Intent(activity,
                        AlbumTrackSearchActivity.class);
                intent.putExtra("ARTIST_NAME",
                        results.getJSONObject(0).getString("artist_name"));
                intent.putExtra("ALBUM_NAME", query);
                intent.putExtra("QUERY", query);
                activity.startActivity(intent);
                activity.refreshAds();

            } else {
                // Switch to another client id and retry the search
                JamendoApi.randomClientId();
                // Repeats the same query through the activity, which issues a new request whose
                // reply comes back to a fresh callback.
                activity.searchAlbums(query);
            }
        } catch (JSONException cause) {
            Log.e("Abr/API", "unknown exception.", cause);
        }
    }

    @Override
    public void onError(String cause) {
        // No retry here, unlike the non-success branch above; the user is left on the search
        // screen.
        activity.progressBar.setVisibility(View.GONE);
    }
}
