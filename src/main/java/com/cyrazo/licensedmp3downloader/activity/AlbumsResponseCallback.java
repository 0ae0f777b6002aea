/*
 * Parses Jamendo album replies for AlbumSearchActivity. A success status turns each result into a
 * Featured entry, hides the progress bar and hands the whole list to the adapter. Any other status
 * calls JamendoApi.randomClientId and then loadAlbums, with no attempt count kept here.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.model.Featured;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Appends album results to activity.albums. The list is never cleared here, so results from
 * repeated responses accumulate.
 */
class AlbumsResponseCallback implements JamendoApi.ApiCallback {
    final AlbumSearchActivity activity;

    AlbumsResponseCallback(AlbumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // toString(2) pretty-prints the full reply with two-space indents, so the log line can
            // be large.
            Log.i("Response", response.toString(2));
            JSONObject headers = response.getJSONObject("headers");
            // A reply without headers or status throws JSONException, which lands in the catch
            // below.
            String status = headers.getString("status");

            // Any other status switches the client id and reloads, once for every non-success
            // response.
            if (status.equals("success")) {


                JSONArray results = response.getJSONArray("results");

                for (int i = 0; i < results.length(); i++) {
                    Featured track = Featured.fromJson(results.getJSONObject(i));

                    // Entries that Featured.fromJson returns null for are skipped.
                    if (track != null) {
                        activity.albums.add(track);
                    }
                }
                // The progress bar is hidden only on a successful response.
                activity.progressBar.setVisibility(View.GONE);

                // The whole accumulated list is passed, not only this reply's entries.
                activity.adapter.setSongs(activity.albums);

            } else {
                JamendoApi.randomClientId();
                activity.loadAlbums();

            }
        } catch (Exception cause) {
            // Parse failures are logged and end the progress bar.
            Log.e("Abr/API", "unknown exception.", cause);
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String cause) {
        // The error text is ignored; no retry is made and albums is left as it was.
        activity.progressBar.setVisibility(View.GONE);
    }
}
