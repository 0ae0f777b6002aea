/*
 * Parses a Jamendo API response into track summaries for the genres screen, appends them to the
 * activity's shared track list and hands that list to its adapter. A response whose header status
 * is not success causes a new client id to be chosen and the same query to be loaded again through
 * the activity. Any exception while reading the JSON is logged and ends processing of that
 * response.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;

import org.json.JSONArray;
import org.json.JSONObject;

class GenresTracksCallback implements JamendoApi.ApiCallback {
        final GenresTrackActivity activity;
        /**
         * Kept so that a failed status can resend the identical query.
         */
        private final String query;

        GenresTracksCallback(GenresTrackActivity activity, String query) {
            this.activity = activity;
            this.query = query;
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                Log.i("Response", response.toString(0));
                if (response.getJSONObject("headers").getString("status").equals("success")) {
                    activity.progressBar.setVisibility(View.GONE);
                    JSONArray results = response.getJSONArray("results");
                    // Each result needs name, artist_name, image, duration and audiodownload. A
                    // missing key throws, which leaves earlier results in the list but skips the
                    // adapter update.
                    for (int i = 0; i < results.length(); ++i) {
                        JSONObject result = results.getJSONObject(i);
                        TrackSummary track = new TrackSummary(result.getString("name"), result.getString("artist_name"),
                                result.getString("image"), result.getLong("duration"), result.getString("audiodownload"));
                        // Results are appended without clearing, so tracks from earlier loads stay
                        // in the list.
                        activity.tracks.add(track);
                    }
                    activity.progressBar.setVisibility(View.GONE);
                    activity.adapter.setSongs(activity.tracks);
                } else {
                    // Each non-success response picks another client id and issues another
                    // request; no count of attempts is kept.
                    JamendoApi.randomClientId();
                    activity.loadTracks(query);
                }
            } catch (Exception e) {
                Log.e("Abr/API", "unknown exception.", e);
            }
        }

        /**
         * Errors hide the progress bar; there is no log and no retry.
         */
        @Override
        public void onError(String message) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
