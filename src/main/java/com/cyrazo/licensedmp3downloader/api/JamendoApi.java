/*
 * Builds GET requests to the music API for albums, artists, tracks and searches, each signed with
 * a randomly chosen client id, and adds them to the app's shared Volley queue. Every method wraps
 * the caller's ApiCallback in its own success and error listener pair, and these only forward the
 * parsed JSON or the error message. The search-style methods share the tag "SEARCH" and cancel any
 * pending tagged request first, so only the latest of them delivers. The listing calls are
 * untagged and can run side by side.
 */
package com.cyrazo.licensedmp3downloader.api;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrazo.licensedmp3downloader.MyApplication;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class JamendoApi {

    /**
     * Per request, exactly one of these two is called, with either the Volley error's message,
     * possibly null, or the parsed response object.
     */
    public interface ApiCallback {
        void onError(String message);

        void onSuccess(JSONObject response);
    }

    /**
     * The API's address: the real one unless the system property jamendo.api.url names another.
     */
    static String baseUrl() {
        // The property is read on every call, so setting it at runtime redirects all requests
        // built afterwards.
        return System.getProperty("jamendo.api.url", "https://api.jamendo.com/v3.0");
    }

    /**
     * Picks uniformly from the ids held by MyApplication, for example nextInt(3) gives index 0, 1
     * or 2 for three ids. A null list yields the fixed id string instead. A non-null list must be
     * non-empty, because Random.nextInt rejects a bound of zero. The list is also printed to
     * standard output.
     */
    public static String randomClientId() {
        List<String> ids = MyApplication.getInstance().getIds();
        System.out.println("IDS_LIST::::" + ids);
        if (ids != null) {
            Random random = new Random();
            return ids.get(random.nextInt(ids.size()));
        }
        return "YOUR_JAMENDO_CLIENT_ID";
    }

    public static void searchAlbums(String name, ApiCallback callback) {
        String id = randomClientId();
        // randomClientId returns null only when the chosen list entry is itself null, and this
        // check catches that case. The same check appears in each request method below.
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        // The name is concatenated as given, so it must already be in URL-encoded form.
        Request<JSONObject> request = new JsonObjectRequest(baseUrl() + "/albums/?client_id=" + id + "&format=jsonpretty&namesearch=" + name, null, new AlbumSearchSuccessListener(callback), new AlbumSearchErrorListener(callback));
        // Cancelling happens before the new request is tagged and queued. In the opposite order,
        // the call would cancel the request just added.
        MyApplication.getInstance().getRequestQueue().cancelAll("SEARCH");
        request.setTag("SEARCH");
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    public static void getTracks(ApiCallback callback) {
        String id = randomClientId();
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        // This URL is identical to the one in getTracksLogged. The two methods differ only in
        // which listener classes receive the result.
        JsonObjectRequest request = new JsonObjectRequest(baseUrl() + "/tracks?client_id=" + id + "&limit=all", null, new TracksListSuccessListener(callback), new TracksListErrorListener(callback));
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    public static void getTracksLogged(ApiCallback callback) {
        String id = randomClientId();
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        JsonObjectRequest request = new JsonObjectRequest(baseUrl() + "/tracks?client_id=" + id + "&limit=all", null, new TracksSuccessListener(callback), new TracksErrorListener(callback));
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    public static void getArtistTracks(String artistName, ApiCallback callback) {
        String id = randomClientId();
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        // artistName is concatenated as given, so like the search name it must already be
        // URL-encoded. At most 200 entries are requested.
        Request<JSONObject> request = new JsonObjectRequest(baseUrl() + "/albums/tracks/?client_id=" + id + "&format=jsonpretty&limit=200&artist_name=" + artistName, null, new ArtistTracksSuccessListener(callback), new ArtistTracksErrorListener(callback));
        MyApplication.getInstance().getRequestQueue().cancelAll("SEARCH");
        request.setTag("SEARCH");
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    public static void searchTracksByTag(String tag, ApiCallback callback) {
        String id = randomClientId();
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        // The tag is concatenated raw and must already be URL-encoded. Because it shares the
        // SEARCH tag, it cancels any pending album, artist-track or text search.
        Request<JSONObject> request = new JsonObjectRequest(baseUrl() + "/tracks/?client_id=" + id + "&format=jsonpretty&fuzzytags=" + tag, null, new FuzzyTagsSuccessListener(callback), new FuzzyTagsErrorListener(callback));
        MyApplication.getInstance().getRequestQueue().cancelAll("SEARCH");
        request.setTag("SEARCH");
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    public static void getArtists(ApiCallback callback) {
        String id = randomClientId();
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        // This request is left untagged, so a later search never cancels it.
        JsonObjectRequest request = new JsonObjectRequest(baseUrl() + "/artists?client_id=" + id + "&limit=200", null, new ArtistsSuccessListener(callback), new ArtistsErrorListener(callback));
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    public static void searchTracks(String query, ApiCallback callback) {
        String id = randomClientId();
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        // The query is appended unencoded and must already be in URL-encoded form. limit=all asks
        // for every match in one response.
        Request<JSONObject> request = new JsonObjectRequest(baseUrl() + "/tracks?client_id=" + id + "&limit=all&search=" + query, null, new SearchSuccessListener(callback), new SearchErrorListener(callback));
        MyApplication.getInstance().getRequestQueue().cancelAll("SEARCH");
        request.setTag("SEARCH");
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    public static void getAlbums(ApiCallback callback) {
        String id = randomClientId();
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        // Untagged like getArtists, so it runs alongside any search and is never cancelled by one.
        JsonObjectRequest request = new JsonObjectRequest(baseUrl() + "/albums?client_id=" + id + "&limit=200", null, new AlbumsSuccessListener(callback), new AlbumsErrorListener(callback));
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    public static void searchTracksByTagAndQuery(String tag, String query, ApiCallback callback) {
        String id = randomClientId();
        if (id == null) {
            id = "YOUR_JAMENDO_CLIENT_ID";
        }
        // Both tag and query are concatenated as given and must already be URL-encoded.
        Request<JSONObject> request = new JsonObjectRequest(baseUrl() + "/tracks/?client_id=" + id + "&format=jsonpretty&fuzzytags=" + tag + "&search=" + query, null, new FuzzyTagsSearchSuccessListener(callback), new FuzzyTagsSearchErrorListener(callback));
        MyApplication.getInstance().getRequestQueue().cancelAll("SEARCH");
        request.setTag("SEARCH");
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
