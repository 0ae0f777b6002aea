/*
 * Turns a file from the app's private files directory into a Drawable, returning null and logging
 * under the caller's tag when the file cannot be opened or decoding throws.
 */
package tech.cytetec.custom_ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageFileLoader {
    
    public static Drawable loadDrawable(String logTag, Context context, String image) {
        FileInputStream inputStream = null;
        // try to read the file
        try {
            // read from the file
            inputStream = context.openFileInput(image);
        } catch (FileNotFoundException e) {
            Log.w(logTag, "could not read file: " + image, e);
            return null;
        }
        // try to create the drawable
        try {
            return Drawable.createFromStream(inputStream, image);
        } catch (Exception e) {
            Log.w(logTag, "unknown error occured while creating drawable.", e);
            return null;
        } finally {
            // inputStream is non-null here, since a failed open returned earlier; close errors are
            // ignored once the result is chosen.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
