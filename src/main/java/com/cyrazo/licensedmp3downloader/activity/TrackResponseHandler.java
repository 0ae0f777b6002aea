/*
 * Parses a track search response for AlbumTrackSearchActivity. For each result it reads the artist
 * name and image once, then adds one TrackSummary per nested track to the activity's tracks list
 * before handing that list to the adapter. When the status header is not success, it switches the
 * client id and repeats the same search. An error callback or any parse failure hides the progress
 * bar.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;

import org.json.JSONArray;
import org.json.JSONObject;

class TrackResponseHandler implements JamendoApi.ApiCallback {

    final AlbumTrackSearchActivity activity;
    final String query;

    TrackResponseHandler(AlbumTrackSearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Log.i("Response", response.toString(0));
            JSONObject header = response.getJSONObject("headers");
            String status = header.getString("status");
            // Only a success status is parsed. Any other status calls randomClientId and runs
            // searchTracks again with the same query.
            if (status.equals("success")) {
                JSONArray array = response.getJSONArray("results");
                // Example: two results holding 3 and 1 tracks add 4 summaries. Each summary
                // repeats its result's artist name and image.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    String artistName = object.getString("artist_name");
                    String imageUrl = object.getString("image");

                    JSONArray tracks = object.getJSONArray("tracks");
                    for (int j = 0; j < tracks.length(); j++) {
                        JSONObject track = tracks.getJSONObject(j);
                        // optString and optLong return an empty string or 0 when a field is
                        // missing, so a track entry is never skipped. The outer get calls throw
                        // instead and end the whole parse.
                        String trackName = track.optString("name");
                        long duration = track.optLong("duration");
                        String audioDownloadUrl = track.optString("audiodownload");

                        TrackSummary trackSummary = new TrackSummary(trackName, artistName, imageUrl,
                                duration, audioDownloadUrl);
                        activity.tracks.add(trackSummary);
                    }
                }
                // The adapter receives the list only after every entry has been added. The list is
                // appended to here and is not cleared first.
                activity.progressBar.setVisibility(View.GONE);
                activity.adapter.setSongs(activity.tracks);
            } else {
                JamendoApi.randomClientId();
                activity.searchTracks(query);
            }
        } catch (Exception e) {
            // Any parse failure is logged and ends the progress bar.
            Log.e("Abr/API", "unknown exception.", e);
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String error) {
        // The error text is not shown; loading just ends.
        activity.progressBar.setVisibility(View.GONE);
    }

}
