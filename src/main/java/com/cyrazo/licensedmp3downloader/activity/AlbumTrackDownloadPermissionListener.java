/*
 * Reacts to the storage permission result for one track of AlbumTrackSearchActivity. On a grant it
 * shows the download ad and builds Download/mp3downloader/<name>.mp3 from the raw track name. It
 * refuses a path that resolves outside that folder and reports an existing copy; otherwise it
 * queues a DownloadManager request and stores its id on the activity. On a denial, a Snackbar on
 * trackList offers SettingsClickListener. The activity's downloadManager, request and downloadId
 * fields are overwritten by each download.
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
import java.io.IOException;
import java.util.List;

/**
 * Handles the storage permission result for one row of AlbumTrackSearchActivity; position indexes
 * activity.tracks.
 */
class AlbumTrackDownloadPermissionListener implements MultiplePermissionsListener {
    final AlbumTrackSearchActivity activity;
    /**
     * Read only when the callback fires, so it must then still index activity.tracks.
     */
    final int position;

    AlbumTrackDownloadPermissionListener(AlbumTrackSearchActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // A report with any permission denied goes to the Snackbar branch.
        if (report.areAllPermissionsGranted()) {
            // Start the ad.
            UnityAdsHelper.showDownloadAd(activity);
            // Permission is granted. Check if already exists.
            String checkPath = Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() +
                    "/Download/mp3downloader/" + activity.tracks.get(position).getName() +
                    ".mp3";
            // Example: a track named "Intro" gives <sdcard>/Download/mp3downloader/Intro.mp3.
            File localFile = new File(checkPath);
            // A track name that resolves outside the folder is refused; for example, "../x" would
            // point at Download/x.mp3.
            if (!isInsideDownloadFolder(localFile)) {
                // The ad above has already been shown, though nothing is queued.
                Toast.makeText(activity, "Unable to download this track.", Toast.LENGTH_LONG).show();
            } else if (localFile.exists()) {
                Toast.makeText(activity, "Already Downloaded Music.", Toast.LENGTH_LONG).show();
            } else {
                activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // Request's constructor throws IllegalArgumentException for a URI that is not http
                // or https, and nothing here catches it.
                activity.request = new DownloadManager.Request(Uri.parse(activity.tracks.get(position).getAudioDownloadUrl()));
                activity.request.setDescription("FreeMp3Downloader");
                activity.request.setTitle(activity.tracks.get(position).getName());
                // The relative path repeats the tail of checkPath, so a later tap on the same
                // track stops at the duplicate check.
                activity.request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/"
                        + activity.tracks.get(position).getName() + ".mp3");
                activity.request.setNotificationVisibility(
                        DownloadManager.Request
                                .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                activity.request.setVisibleInDownloadsUi(true);
                // downloadId is kept on the activity, which lets it identify this download later.
                activity.downloadId = activity.downloadManager.enqueue(activity.request);
            }
        } else {
            // Permission is denied.
            Snackbar.make(activity.trackList, "Storage access is needed to download songs", Snackbar.LENGTH_LONG)
                    .setAction("Settings",
                            new SettingsClickListener(activity))
                    .show();
        }
    }

    /**
     * Compares canonical paths so ".." and links are resolved. The trailing separator stops a
     * sibling folder such as mp3downloaderX from passing. Any IOException counts as outside.
     */
    private static boolean isInsideDownloadFolder(File file) {
        try {
            // The base is canonicalised too, so both sides compare alike when storage is reached
            // through a symbolic link.
            File base = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),
                    "Download/mp3downloader").getCanonicalFile();
            // The base folder itself does not pass, since its path lacks the trailing separator.
            return file.getCanonicalPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called when the system suggests explaining the request before asking again.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                   PermissionToken token) {
        // Continues without a rationale, so the system permission dialog still appears.
        token.continuePermissionRequest();
    }
}
