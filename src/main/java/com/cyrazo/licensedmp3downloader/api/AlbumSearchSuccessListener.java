/*
 * Success side of JamendoApi.searchAlbums, handing the parsed JSON response to the callback.
 */
package com.cyrazo.licensedmp3downloader.api;

import com.android.volley.Response;

import org.json.JSONObject;

final class AlbumSearchSuccessListener implements Response.Listener<JSONObject> {
    final JamendoApi.ApiCallback callback;

    AlbumSearchSuccessListener(JamendoApi.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Nothing is parsed or checked here, so the callback receives the whole response object.
        this.callback.onSuccess(response);
    }
}
