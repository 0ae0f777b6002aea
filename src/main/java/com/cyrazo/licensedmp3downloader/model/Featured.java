/*
 * Holds a featured item's name, image and artist, built from a JSON object.
 */
package com.cyrazo.licensedmp3downloader.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Featured implements Serializable {
    String image, name, artist;

    public Featured(String name, String image, String artist) {
        this.name = name;
        this.image = image;
        this.artist = artist;
    }

    /**
     * Reads the keys "name", "image" and "artist_name". If any of them is missing or cannot be
     * read, the JSONException is printed and null is returned, so callers must check for null.
     */
    public static Featured fromJson(JSONObject jsonObject){
        Featured featured;

        try {
            String name = jsonObject.getString("name");
            String image = jsonObject.getString("image");
            String artist = jsonObject.getString("artist_name");

            featured = new Featured(name, image, artist);
        } catch (JSONException e) {
            featured = null;
            e.printStackTrace();
        }

        return featured;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }
}
