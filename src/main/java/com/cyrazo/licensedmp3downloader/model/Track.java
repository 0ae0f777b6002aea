/*
 * Models a full track parsed from JSON and keeps a ready-made duration string alongside the raw
 * duration.
 */
package com.cyrazo.licensedmp3downloader.model;

import com.cyrazo.licensedmp3downloader.common.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Track implements Serializable {
    String name;
    String albumName;
    String artistName;
    long duration;
    String audioDownloadUrl, imageUrl;
    /**
     * Filled once by the constructor and never recomputed, so it reflects the duration passed at
     * construction.
     */
    String durationText = "";

    public Track(String name, String albumName, String artistName, String imageUrl, long duration, String audioDownloadUrl) {
        this.name = name;
        this.albumName = albumName;
        this.artistName = artistName;
        this.duration = duration;
        this.audioDownloadUrl = audioDownloadUrl;
        this.imageUrl = imageUrl;
        // Must follow the duration assignment, because formatDuration reads this.duration.
        this.durationText = formatDuration();
    }

    /**
     * Any missing key, or a duration that cannot be read as a long, raises JSONException, which is
     * printed and turned into a null result that callers must handle.
     */
    public static Track fromJson(JSONObject jsonObject){
        Track track;

        try {
            String name, albumName, artist, imageUrl, audioDownloadUrl;
            long duration;

            name = jsonObject.getString("name");
            albumName = jsonObject.getString("album_name");
            artist = jsonObject.getString("artist_name");
            imageUrl = jsonObject.getString("image");
            duration = jsonObject.getLong("duration");
            audioDownloadUrl = jsonObject.getString("audiodownload");

            track = new Track(name, albumName, artist, imageUrl, duration, audioDownloadUrl);
        } catch (JSONException e) {
            track = null;
            e.printStackTrace();
        }

        return track;
    }

    private String formatDuration(){
        // The stored duration is multiplied by 1000 before formatting; for example, 215 is passed
        // on as 215000.
        return Utils.formatDuration(this.duration * 1000);
    }

    public String getDurationText() {
        return durationText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAudioDownloadUrl() {
        return audioDownloadUrl;
    }

    public String getName() {
        return name;
    }

    public String getArtistName() {
        return artistName;
    }
}
