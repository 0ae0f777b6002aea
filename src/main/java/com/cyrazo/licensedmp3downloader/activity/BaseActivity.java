/*
 * Chooses the storage or media permissions to request according to the device's API level.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.Manifest;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] audioPermissions = {Manifest.permission.READ_MEDIA_AUDIO};

    /**
     * On API 33 (TIRAMISU) and above it returns READ_MEDIA_AUDIO alone; below that it returns the
     * older write and read external storage pair.
     */
    public static String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return audioPermissions;
        } else {
            return storagePermissions;
        }
    }
}
