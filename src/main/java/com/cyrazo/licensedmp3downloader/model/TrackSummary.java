/*
 * Models a lighter track record without an album name, parsed from JSON, with its duration
 * formatted once at construction.
 */
package com.cyrazo.licensedmp3downloader.model;

import com.cyrazo.licensedmp3downloader.common.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackSummary implements Serializable {
    String name;
    String artistName;
    long duration;
    String audioDownloadUrl, imageUrl;
    String durationText = "";

    public TrackSummary(String name, String artistName, String imageUrl, long duration, String audioDownloadUrl) {
        this.name = name;
        this.artistName = artistName;
        this.audioDownloadUrl = audioDownloadUrl;
        this.imageUrl = imageUrl;
        this.duration = duration;
        // Runs last so that duration is already set when formatDuration reads it; the text is
        // never refreshed afterwards.
        this.durationText = formatDuration();
    }

    /**
     * Needs "name", "artist_name", "image", "duration" and "audiodownload". Any missing key or an
     * unreadable duration yields null after the exception is printed, so callers must handle null
     * entries.
     */
    public static TrackSummary fromJson(JSONObject jsonObject){
        TrackSummary track;

        try {
            String name, artist, imageUrl, audioDownloadUrl;
            long duration;

            name = jsonObject.getString("name");
            artist = jsonObject.getString("artist_name");
            imageUrl = jsonObject.getString("image");
            duration = jsonObject.getLong("duration");
            audioDownloadUrl = jsonObject.getString("audiodownload");

            track = new TrackSummary(name, artist, imageUrl, duration, audioDownloadUrl);
        } catch (JSONException e) {
            track = null;
            e.printStackTrace();
        }

        return track;
    }

    private String formatDuration(){
        // Scales the raw value by 1000 before formatting, so a JSON duration of 90 is passed on as
        // 90000.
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
