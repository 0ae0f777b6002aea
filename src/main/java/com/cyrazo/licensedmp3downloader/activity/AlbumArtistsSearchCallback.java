/*
 * Turns a track search response into TrackSummary rows on the album and artist search screen, or
 * retries the search when the response reports failure. onSuccess reads headers.status. On
 * "success" it flattens every album's tracks into activity.tracks, then hides the progress bar and
 * hands that list to the adapter. Otherwise it swaps the client id and calls loadTracks again with
 * the same query. onError only hides the progress bar.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;

import org.json.JSONArray;
import org.json.JSONObject;

class AlbumArtistsSearchCallback implements JamendoApi.ApiCallback {
    final AlbumArtistsTrackSearchActicity activity;
    final String query;

    AlbumArtistsSearchCallback(AlbumArtistsTrackSearchActicity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.i("Response", response.toString(0));
            JSONObject headers = response.getJSONObject("headers");
            // Any exception thrown below, such as a missing headers, status, artist_name or image
            // key from the get calls, jumps to the catch. The progress bar then stays visible, and
            // tracks added so far never reach the adapter.
            if (headers.getString("status").equals("success")) {
                JSONArray results = response.getJSONArray("results");
                // loop over results array
                for (int i = 0; i < results.length(); i++) {
                    JSONObject album = results.getJSONObject(i);
                    String artistName = album.getString("artist_name");
                    String albumCoverUrl = album.getString("image");
                    // loop over tracks in each album object
                    JSONArray tracks = album.getJSONArray("tracks");
                    for (int j = 0; j < tracks.length(); j++) {
                        JSONObject track = tracks.getJSONObject(j);
                        // The artist name and cover come from the enclosing album. optString gives
                        // an empty string and optLong gives 0 when a track lacks name, duration or
                        // audiodownload. For example, two albums with 3 and 4 tracks add 7 rows.
                        TrackSummary trackObj = new TrackSummary(track.optString("name"), artistName, albumCoverUrl, track.optLong("duration"), track.optString("audiodownload"));
                        activity.tracks.add(trackObj);
                    }
                }
                // update UI
                activity.progressBar.setVisibility(View.GONE);
                activity.adapter.setSongs(activity.tracks);
            } else {
                JamendoApi.randomClientId();
                activity.loadTracks(query);
            }
        } catch (Exception e) {
            Log.e("Abr/API", "unknown exception.", e);
        }
    }

    @Override
    public void onError(String error) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
