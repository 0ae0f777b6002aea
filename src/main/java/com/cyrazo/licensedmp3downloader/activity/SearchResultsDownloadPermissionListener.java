/*
 * Handles the storage permission result for a track picked from search results, with its title and
 * URL captured at construction. When permission is granted, it shows a download ad and then picks
 * one of three cases: the mp3downloader folder does not exist, the folder exists but this track's
 * file does not, or the file already exists. The first two cases queue the download through
 * DownloadManager, storing the manager and request on the activity, and only the second also sets
 * the activity's searchStarted flag. The third case shows a toast. A denial shows a snackbar with
 * a Settings action.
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

class SearchResultsDownloadPermissionListener implements MultiplePermissionsListener {
    final SearchResultsActivity activity;
    final String title;
    final String url;

    SearchResultsDownloadPermissionListener(SearchResultsActivity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }

    /**
     * Keeps the trimmed title a single name segment by turning slashes and backslashes into
     * underscores; for example, Hit/Single becomes Hit_Single.
     */
    private static String fileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            UnityAdsHelper.showDownloadAd(this.activity);

            // Both paths lie under the public Download folder, matching the destination the
            // request uses.
            File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/Download/mp3downloader");
            File trackFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/Download/mp3downloader/" + fileName(title.trim()) + ".mp3");
            // With the folder absent, no file can be there yet, so the download is queued without
            // checking the track file. For example, the title " A/B " is saved as
            // mp3downloader/A_B.mp3.
            if (!downloadDir.exists()) {
                this.activity.downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                this.activity.downloadRequest = new DownloadManager.Request(Uri.parse(url));
                this.activity.downloadRequest.setDescription("FreeMp3Downloader");
                this.activity.downloadRequest.setTitle(title);
                this.activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/" + fileName(title.trim()) + ".mp3");
                this.activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                this.activity.downloadRequest.setVisibleInDownloadsUi(true);
                this.activity.downloadManager.enqueue(this.activity.downloadRequest);
            } else if (!trackFile.exists()) {
                // This branch sets searchStarted before queuing, while the folder-missing branch
                // leaves it unchanged.
                this.activity.searchStarted = true;
                this.activity.downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                this.activity.downloadRequest = new DownloadManager.Request(Uri.parse(url));
                this.activity.downloadRequest.setDescription("FreeMp3Downloader");
                this.activity.downloadRequest.setTitle(title);
                this.activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/" + fileName(title.trim()) + ".mp3");
                this.activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                this.activity.downloadRequest.setVisibleInDownloadsUi(true);
                this.activity.downloadManager.enqueue(this.activity.downloadRequest);
            } else
                Toast.makeText(this.activity, "Already Downloaded Music.", Toast.LENGTH_LONG).show();

        } else {
            // The snackbar is anchored to the activity's footer layout.
            Snackbar snackbar = Snackbar.make(this.activity.footerLayout, "Storage access is needed to download songs", Snackbar.LENGTH_LONG);
            snackbar.setAction("Settings", new SettingsClickListener(this.activity));
            snackbar.show();
        }
    }
}
