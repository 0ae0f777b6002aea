/*
 * Handles the storage permission result for a song on the now-playing screen, taking the track
 * from the activity's song list at the activity's position as it stands when the result arrives.
 * If permission is granted, it shows a download ad and returns with a toast when the target mp3
 * already exists. Otherwise it queues the download via DownloadManager and stores the manager and
 * request on the activity. If permission is denied, a snackbar on the activity's container offers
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

class NowPlayingDownloadPermissionListener implements MultiplePermissionsListener {
    final NowPlayingActivity activity;

    NowPlayingDownloadPermissionListener(NowPlayingActivity activity) {
        this.activity = activity;
    }

    /**
     * Proceeds with the request straight away instead of showing a rationale.
     */
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }

    /**
     * Slashes and backslashes become underscores, so a song name such as Live\Studio yields
     * Live_Studio and the file stays in the mp3downloader folder.
     */
    private static String fileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            UnityAdsHelper.showDownloadAd(this.activity);

            // The song is chosen by the activity's position at this moment. The path mirrors the
            // download destination below, so an earlier download under the same name is found.
            File trackFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/Download/mp3downloader/" + fileName(this.activity.songs.get(activity.position).getName()) + ".mp3");
            if (trackFile.exists()) {
                Toast.makeText(this.activity, "Already Downloaded Music.", Toast.LENGTH_LONG).show();
                return;
            }

            this.activity.downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            this.activity.downloadRequest = new DownloadManager.Request(Uri.parse(this.activity.songs.get(activity.position).getAudioDownloadUrl()));
            this.activity.downloadRequest.setDescription("FreeMp3Downloader");
            this.activity.downloadRequest.setTitle(activity.songs.get(activity.position).getName());
            this.activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/" + fileName(activity.songs.get(activity.position).getName()) + ".mp3");
            this.activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            this.activity.downloadRequest.setVisibleInDownloadsUi(true);
            this.activity.downloadManager.enqueue(this.activity.downloadRequest);
        } else {
            Snackbar snackbar = Snackbar.make(activity.container, "Storage access is needed to download songs", Snackbar.LENGTH_LONG);
            snackbar.setAction("Settings", new SettingsClickListener(activity));
            snackbar.show();
        }
    }
}
