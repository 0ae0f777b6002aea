/*
 * Handles the result of the main screen's storage permission request for a single track whose
 * title and URL were captured at construction. When it is granted, it shows a download ad and
 * stops with a toast if a file of that name already exists. Otherwise it marks the activity as
 * loading and queues the download through the system DownloadManager, storing the manager and
 * request on the activity. When it is denied, it shows a snackbar whose Settings action is a
 * SettingsClickListener.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;

import java.io.File;
import java.util.List;

class MainDownloadPermissionListener implements MultiplePermissionsListener {
    final MainActivity activity;
    final String title;
    final String url;

    MainDownloadPermissionListener(MainActivity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    /**
     * Continuing immediately lets Dexter proceed without showing a rationale first.
     */
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }

    /**
     * Replaces both kinds of slash with underscores so the title stays one file name; for example,
     * Rock/Pop becomes Rock_Pop.
     */
    private static String fileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            UnityAdsHelper.showDownloadAd(this.activity);

            // The title is trimmed before naming, so " Song " maps to Song.mp3 both here and in
            // the destination below, which matches the check to the file the request writes.
            File trackFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/mp3downloader/" + fileName(title.trim()) + ".mp3");
            if (trackFile.exists()) {
                Toast.makeText(this.activity, "Already Downloaded Music.", Toast.LENGTH_LONG).show();
                return;
            }

            // Set only when a download is actually queued; the existing-file path returns before
            // this line.
            this.activity.loading = true;
            this.activity.downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            this.activity.downloadRequest = new DownloadManager.Request(Uri.parse(url));
            this.activity.downloadRequest.setDescription("FreeMp3Downloader");
            // The notification shows the untrimmed title, while the file name uses the trimmed
            // one.
            this.activity.downloadRequest.setTitle(title);
            this.activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/" + fileName(title.trim()) + ".mp3");
            this.activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            this.activity.downloadRequest.setVisibleInDownloadsUi(true);
            this.activity.downloadManager.enqueue(this.activity.downloadRequest);
        } else {
            Snackbar snackbar = Snackbar.make(this.activity.contentLayout, "Storage access is needed to download songs", Snackbar.LENGTH_LONG);
            snackbar.setAction("Settings", new SettingsClickListener(this.activity));
            snackbar.show();
        }
    }
}
