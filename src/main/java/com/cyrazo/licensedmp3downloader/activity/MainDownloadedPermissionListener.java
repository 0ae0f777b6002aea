/*
 * Runs once the main screen's storage permission check finishes. With every permission granted, it
 * opens the downloaded-files screen and then refreshes the activity's ads; otherwise it shows a
 * snackbar with a Settings action built from SettingsClickListener. The request proceeds without
 * showing a rationale first.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

class MainDownloadedPermissionListener implements MultiplePermissionsListener {
    final MainActivity activity;

    MainDownloadedPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }

    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            Intent intent = new Intent(activity, DownloadedActivity.class);
            activity.startActivity(intent);
            activity.refreshAds();
        } else {
            Snackbar snackbar = Snackbar.make(activity.contentLayout, "Storage access is needed to download songs", Snackbar.LENGTH_LONG);
            snackbar.setAction("Settings", new SettingsClickListener(activity));
            snackbar.show();
        }
    }
}
