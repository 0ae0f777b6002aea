/*
 * Success side of JamendoApi.getArtistTracks, passing the parsed JSON object straight to the
 * callback.
 */
package com.cyrazo.licensedmp3downloader.api;

import com.android.volley.Response;

import org.json.JSONObject;

final class ArtistTracksSuccessListener implements Response.Listener<JSONObject> {
    final JamendoApi.ApiCallback callback;

    ArtistTracksSuccessListener(JamendoApi.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // No fields are read here, so the callback gets the complete response.
        this.callback.onSuccess(response);
    }
}
