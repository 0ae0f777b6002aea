/*
 * Loads the catalogue once in the constructor, then a daemon thread accepts one connection at a
 * time on loopback and reads only the request line. It sends /files/ paths to answerFile and all
 * other paths to answerApi. answerApi checks client_id, collects matches from the catalogue, trims
 * them to limit and adds file addresses that point back at this same server. Each reply closes its
 * connection.
 */
package jamendo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in (not the real service) for the Jamendo v3.0 API, on loopback: serves the small
 * catalogue in catalogue.json beside it, for the requests the app makes.
 * <ul>
 * <li>GET /v3.0/tracks: client_id, limit ("all" or a number), search (words found in a track's
 * name, artist, album or tags), fuzzytags (tags, any of which a track has)</li>
 * <li>GET /v3.0/albums: client_id, limit, namesearch (part of the album's name)</li>
 * <li>GET /v3.0/albums/tracks: client_id, limit, artist_name: that artist's albums, each with its
 * tracks</li>
 * <li>GET /v3.0/artists: client_id, limit</li>
 * <li>GET /files/cover.png and /files/&lt;track id&gt;.mp3: the image and audio the replies point
 * at</li>
 * </ul>
 * A reply carries headers.status "success" and the results, or "failed" (code 5) for a client_id
 * that is not one it accepts. Start it with main (port 0 picks a free one) or the constructor; the
 * app finds it through the system property jamendo.api.url, set to {@link #baseUrl()}.
 * <p>
 * It reads the whole request target up to " HTTP/", so a space that the app leaves in a query
 * value (which Android's HTTP client would encode) stays part of the value.
 */
public class JamendoServer {

    private final ServerSocket server;
    private final JSONObject catalogue;
    private final Set<String> clientIds;

    /**
     * clientIds: the ids it accepts; null accepts those the catalogue lists.
     */
    public JamendoServer(int port, Set<String> clientIds) throws IOException {
        try {
            catalogue = new JSONObject(new String(resource("catalogue.json"), StandardCharsets.UTF_8));
            this.clientIds = clientIds != null ? clientIds : new HashSet<>(strings(catalogue.getJSONArray("clients")));
        } catch (JSONException e) {
            throw new IOException("unreadable catalogue", e);
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::serve, "jamendo-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/v3.0";
    }

    public void stop() throws IOException {
        server.close();
    }

    /**
     * Serves until the process is stopped.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        JamendoServer jamendo = new JamendoServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, null);
        System.out.println("Jamendo stand-in at " + jamendo.baseUrl());
        Thread.currentThread().join();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    // headers are not needed
                }
                String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(" HTTP/"));
                int question = target.indexOf('?');
                String path = question < 0 ? target : target.substring(0, question);
                String query = question < 0 ? null : target.substring(question + 1);
                OutputStream out = socket.getOutputStream();
                if (path.startsWith("/files/")) {
                    answerFile(out, path.substring("/files/".length()));
                } else {
                    answerApi(out, path.replaceAll("/+$", ""), parseQuery(query));
                }
            } catch (IOException | RuntimeException e) {
                if (!server.isClosed()) {
                    System.err.println("Jamendo stand-in: " + e);
                }
            }
        }
    }

    private void answerApi(OutputStream out, String path, Map<String, String> query) throws IOException {
        try {
            JSONArray results = new JSONArray();
            JSONObject headers = new JSONObject();
            if (!clientIds.contains(query.get("client_id"))) {
                headers.put("status", "failed").put("code", 5).put("error_message", "Your credential is not authorized.");
            } else {
                int limit = "all".equals(query.get("limit")) || !query.containsKey("limit")
                        ? Integer.MAX_VALUE : Integer.parseInt(query.get("limit"));
                switch (path) {
                    case "/v3.0/tracks":
                        findTracks(query.get("search"), query.get("fuzzytags"), results);
                        break;
                    case "/v3.0/albums":
                        findAlbums(query.get("namesearch"), null, results);
                        break;
                    case "/v3.0/albums/tracks":
                        findAlbums(null, query.get("artist_name"), results);
                        break;
                    case "/v3.0/artists":
                        // Artist results carry only id and name here, while Jamendo's artist
                        // results also carry fields such as image and website.
                        for (JSONObject artist : objects(catalogue.getJSONArray("artists"))) {
                            results.put(new JSONObject().put("id", artist.getString("id")).put("name", artist.getString("name")));
                        }
                        break;
                    default:
                        send(out, 404, "text/plain", "no such API".getBytes(StandardCharsets.UTF_8));
                        return;
                }
                while (results.length() > limit) {
                    results.remove(results.length() - 1);
                }
                headers.put("status", "success").put("code", 0).put("error_message", "");
                fillUrls(results);
            }
            headers.put("results_count", results.length());
            JSONObject reply = new JSONObject().put("headers", headers).put("results", results);
            send(out, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | NumberFormatException e) {
            send(out, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Every track, flat, that matches all the search words and any of the tags (each when given).
     */
    private void findTracks(String search, String tags, JSONArray results) throws JSONException {
        for (JSONObject artist : objects(catalogue.getJSONArray("artists"))) {
            for (JSONObject album : objects(artist.getJSONArray("albums"))) {
                for (JSONObject track : objects(album.getJSONArray("tracks"))) {
                    List<String> trackTags = strings(track.getJSONArray("tags"));
                    String text = (track.getString("name") + " " + artist.getString("name") + " "
                            + album.getString("name") + " " + String.join(" ", trackTags)).toLowerCase(Locale.ROOT);
                    if (search != null && !Arrays.stream(words(search)).allMatch(text::contains)) {
                        continue;
                    }
                    if (tags != null && Arrays.stream(words(tags)).noneMatch(trackTags::contains)) {
                        continue;
                    }
                    // Track results carry only these fields plus the added addresses, while
                    // Jamendo's track results also carry the artist and album ids and more.
                    results.put(new JSONObject().put("id", track.getString("id")).put("name", track.getString("name"))
                            .put("duration", track.getInt("duration")).put("artist_name", artist.getString("name"))
                            .put("album_name", album.getString("name")));
                }
            }
        }
    }

    /**
     * Albums whose name contains namesearch, or whose artist is artistName, each given; with an
     * artist, each album carries its tracks.
     */
    private void findAlbums(String namesearch, String artistName, JSONArray results) throws JSONException {
        for (JSONObject artist : objects(catalogue.getJSONArray("artists"))) {
            if (artistName != null && !artist.getString("name").equalsIgnoreCase(artistName)) {
                continue;
            }
            for (JSONObject album : objects(artist.getJSONArray("albums"))) {
                if (namesearch != null && !album.getString("name").toLowerCase(Locale.ROOT)
                        .contains(namesearch.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                JSONObject result = new JSONObject().put("id", album.getString("id")).put("name", album.getString("name"))
                        .put("artist_name", artist.getString("name"));
                if (artistName != null) {
                    JSONArray tracks = new JSONArray();
                    for (JSONObject track : objects(album.getJSONArray("tracks"))) {
                        tracks.put(new JSONObject().put("id", track.getString("id")).put("name", track.getString("name"))
                                .put("duration", track.getInt("duration")));
                    }
                    result.put("tracks", tracks);
                }
                results.put(result);
            }
        }
    }

    /**
     * Gives each result and track its image and, for tracks, its audiodownload address.
     */
    private void fillUrls(JSONArray results) throws JSONException {
        for (JSONObject result : objects(results)) {
            // Every result gets the same cover.png, whereas Jamendo gives its albums and tracks
            // their own images.
            result.put("image", fileUrl("cover.png"));
            if (result.has("duration")) {
                result.put("audiodownload", fileUrl(result.getString("id") + ".mp3"));
            }
            if (result.has("tracks")) {
                for (JSONObject track : objects(result.getJSONArray("tracks"))) {
                    track.put("audiodownload", fileUrl(track.getString("id") + ".mp3"));
                }
            }
        }
    }

    private void answerFile(OutputStream out, String name) throws IOException {
        if (name.equals("cover.png")) {
            send(out, 200, "image/png", resource("cover.png"));
        } else if (name.endsWith(".mp3")) {
            // Every .mp3 name gets the same silence.mp3 bytes, whatever the track id, unlike
            // Jamendo, which serves each track's own audio.
            send(out, 200, "audio/mpeg", resource("silence.mp3"));
        } else {
            send(out, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getLocalPort() + "/files/" + name;
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                query.put(key, value);
            }
        }
        return query;
    }

    private static String[] words(String text) {
        return text.toLowerCase(Locale.ROOT).trim().split("[\\s+,]+");
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = JamendoServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        JSONObject[] items = new JSONObject[array.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = array.getJSONObject(i);
        }
        return Arrays.asList(items);
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        String[] items = new String[array.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = array.getString(i);
        }
        return Arrays.asList(items);
    }
}
