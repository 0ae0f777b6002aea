/*
 * Error side of JamendoApi.getArtists: it prints the message with an ERROR_API prefix and the
 * stack trace, then reports the failure.
 */
package com.cyrazo.licensedmp3downloader.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ArtistsErrorListener implements Response.ErrorListener {
    final JamendoApi.ApiCallback callback;

    ArtistsErrorListener(JamendoApi.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("ERROR_API" + error.getMessage());
        error.printStackTrace();
        // The message may be null, as Throwable.getMessage can return null.
        this.callback.onError(error.getMessage());
    }
}
