/*
 * Turns a click into an ACTION_APPLICATION_DETAILS_SETTINGS intent for this app's package and
 * starts it for a result on the Activity given at construction.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * The "Settings" action of the storage-permission Snackbars: opens this app's details screen so
 * storage access can be granted by hand, under request code 3002.
 */
class SettingsClickListener implements View.OnClickListener {
    /**
     * Typed as plain Activity, so album and track screens can share this listener.
     */
    final Activity activity;

    SettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 3002);
    }
}
