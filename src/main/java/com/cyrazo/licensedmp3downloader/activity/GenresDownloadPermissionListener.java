/*
 * Handles the result of a storage permission request made for one track on the genres screen and,
 * when it is granted, queues that track's audio for download through the system DownloadManager.
 * The track is found by the stored index in the activity's track list. The manager and request are
 * written into the activity's fields rather than kept here. When any permission is denied, a
 * snackbar offers to open this app's system settings page instead.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;

import java.io.File;
import java.util.List;

class GenresDownloadPermissionListener implements MultiplePermissionsListener {
    final GenresTrackActivity activity;
    final int index;

    GenresDownloadPermissionListener(GenresTrackActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * Dexter asks whether to explain the request first; continuing at once skips any rationale and
     * lets the request go ahead.
     */
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }

    /**
     * Turns a track name into a single path segment by replacing forward and back slashes with
     * underscores, so a name like AC/DC becomes AC_DC and cannot point into a subfolder.
     */
    private static String fileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            // The ad is requested before the existence check, so it appears even when the track
            // turns out to be already downloaded.
            UnityAdsHelper.showDownloadAd(this.activity);

            // Builds the same location the request below targets, the mp3downloader subfolder of
            // the public Download folder, so an earlier download under this name is detected. The
            // index must be within the track list or get throws.
            File trackFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/Download/mp3downloader/" + fileName(this.activity.tracks.get(index).getName()) + ".mp3");
            if (trackFile.exists()) {
                Toast.makeText(this.activity, "Already Downloaded Music.", Toast.LENGTH_LONG).show();
                return;
            }

            this.activity.downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download URL, the notification title and the file name all come from the same
            // track at the stored index.
            this.activity.downloadRequest = new DownloadManager.Request(Uri.parse(this.activity.tracks.get(index).getAudioDownloadUrl()));
            this.activity.downloadRequest.setDescription("FreeMp3Downloader");
            this.activity.downloadRequest.setTitle(this.activity.tracks.get(index).getName());
            this.activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/" + fileName(this.activity.tracks.get(index).getName()) + ".mp3");
            // The notification shows while running and after completion.
            this.activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            this.activity.downloadRequest.setVisibleInDownloadsUi(true);
            this.activity.downloadManager.enqueue(this.activity.downloadRequest);
        } else {
            Snackbar snackbar = Snackbar.make(this.activity.resultsContainer, "Storage access is needed to download songs", Snackbar.LENGTH_LONG);
            // The action opens this app's details page in system settings, where the user can
            // grant storage access.
            snackbar.setAction("Settings", view -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, 3002);
            });
            snackbar.show();
        }
    }
}
