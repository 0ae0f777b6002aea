/*
 * Loads font files from assets once and serves later requests from a static map keyed by the
 * normalized asset path.
 */
package com.cyrazo.licensedmp3downloader.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public final class TypefaceCache {
    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(Context context, String typeface){
        // Normalizes a bare name, so "roboto" becomes "fonts/roboto.ttf" and shares a cache entry
        // with that full path.
        if(!typeface.contains("fonts/")){
            typeface = "fonts/" + typeface;
        }
        if(!typeface.contains(".ttf")){
            typeface = typeface + ".ttf";
        }

        Typeface tf;
        if(typefaceCache.containsKey(typeface)){
            tf = typefaceCache.get(typeface);
        }else{
            tf = Typeface.createFromAsset(context.getAssets(), typeface);
            typefaceCache.put(typeface, tf);
        }
        return tf;
    }
}
