/*
 * Error side of the request made by JamendoApi.searchAlbums, passing each failure on to the
 * caller's callback.
 */
package com.cyrazo.licensedmp3downloader.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AlbumSearchErrorListener implements Response.ErrorListener {
    final JamendoApi.ApiCallback callback;

    AlbumSearchErrorListener(JamendoApi.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // The message may be null, since Throwable.getMessage can return null.
        this.callback.onError(error.getMessage());
    }
}
