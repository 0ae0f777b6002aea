/*
 * Turns a Jamendo API response into Track objects for the main screen, adds them to the activity's
 * song list and passes that list to the track adapter. On a non-success header status, it switches
 * to a random client id and asks the activity to load songs again. Errors hide the progress bar
 * and log the message.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.util.Log;
import android.view.View;

import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.model.Track;

import org.json.JSONArray;
import org.json.JSONObject;

class MainTracksCallback implements JamendoApi.ApiCallback {
        final MainActivity activity;

        MainTracksCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // Logs the whole response, indented by two spaces per level.
                Log.i("Response", response.toString(2));
                if (response.getJSONObject("headers").getString("status").equals("success")) {
                    JSONArray results = response.getJSONArray("results");
                    for (int i = 0; i < results.length(); ++i) {
                        Track track = Track.fromJson(results.getJSONObject(i));
                        // Track.fromJson may return null for a result, and such results are
                        // skipped instead of added.
                        if (track != null) {
                            activity.songs.add(track);
                        }

                    }
                    activity.progressBar.setVisibility(View.GONE);
                    activity.trackAdapter.setSongs(activity.songs);
                } else {
                    // Another load starts for each non-success response, with no limit on repeats.
                    JamendoApi.randomClientId();
                    activity.loadSongs();
                }
            } catch (Exception e) {
                Log.e("Abr/API", "unknown exception.", e);
            }
        }

        @Override
        public void onError(String message) {
            activity.progressBar.setVisibility(View.GONE);
            Log.e("Abr/API", message);
        }
    }
