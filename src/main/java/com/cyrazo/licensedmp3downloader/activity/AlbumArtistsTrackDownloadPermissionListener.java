/*
 * Reacts to the storage permission result for one track of AlbumArtistsTrackSearchActicity. On a
 * grant it shows the download ad, derives the target file Download/mp3downloader/<name>.mp3 with
 * fileName, and then either reports an existing copy or queues a DownloadManager request for the
 * track's audio URL. On a denial it shows a Snackbar whose action opens the app's settings screen.
 * The activity's tracks list is read, and its downloadManager and downloadRequest fields are
 * overwritten by each download.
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

/**
 * Handles the storage-permission result for a download requested from the track at position in
 * activity.tracks.
 */
class AlbumArtistsTrackDownloadPermissionListener implements MultiplePermissionsListener {
    /**
     * Supplies tracks and footer, and receives the DownloadManager and request built by each
     * download.
     */
    final AlbumArtistsTrackSearchActicity activity;
    /**
     * Read only when the callback fires, so it must then still be a valid index into
     * activity.tracks, or get throws IndexOutOfBoundsException.
     */
    final  int position;
    AlbumArtistsTrackDownloadPermissionListener(AlbumArtistsTrackSearchActicity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * Trims the name and turns path separators into underscores, so a title stays a file in the
     * music folder. For example, " ../Song " becomes ".._Song".
     */
    private static String fileName(String name) {
        return name.trim().replace('/', '_').replace('\\', '_');
    }

    /**
     * Only a report in which every requested permission is granted starts a download; a partial
     * grant takes the Snackbar branch.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            // The download ad is shown before any duplicate check, so it also appears when the
            // file already exists.
            UnityAdsHelper.showDownloadAd(activity);
            // Both paths must match the DownloadManager destination below, or the duplicate check
            // misses earlier downloads.
            File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/Download/mp3downloader");
            // Example: a track named "A/B" gives <sdcard>/Download/mp3downloader/A_B.mp3.
            File trackFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/Download/mp3downloader/" + fileName(activity.tracks.get(position).getName()) + ".mp3");
            // If the folder is missing, no earlier download can exist, so the track is queued
            // without checking for the file.
            if (!dir.exists()) {

                // Each download fetches the service again and replaces the manager and request
                // stored on the activity.
                activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // Request's constructor throws IllegalArgumentException for a URI that is not http
                // or https, and nothing here catches it.
                activity.downloadRequest = new DownloadManager.Request(Uri.parse(activity.tracks.get(position).getAudioDownloadUrl()));
                activity.downloadRequest.setDescription("FreeMp3Downloader");
                // The notification title keeps the raw name; only the file name goes through
                // fileName.
                activity.downloadRequest.setTitle(activity.tracks.get(position).getName());
                // Resolved under the public Downloads directory, which gives the same file as
                // trackFile.
                activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/" + fileName(activity.tracks.get(position).getName()) + ".mp3");
                // The notification stays after completion so the user can open the finished file.
                activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                activity.downloadRequest.setVisibleInDownloadsUi(true);
                // The id returned by enqueue is not kept.
                activity.downloadManager.enqueue(activity.downloadRequest);

            } else if (trackFile.exists()) {
                // No request is built on this branch, so the activity's download fields keep their
                // previous values.
                Toast.makeText(activity, "Already Downloaded Music.", Toast.LENGTH_LONG).show();
            } else {

                // Builds the same request as the missing-folder branch. This branch runs when the
                // folder exists but this track's file does not, for example after other tracks
                // were downloaded.
                activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                activity.downloadRequest = new DownloadManager.Request(Uri.parse(activity.tracks.get(position).getAudioDownloadUrl()));
                activity.downloadRequest.setDescription("FreeMp3Downloader");
                activity.downloadRequest.setTitle(activity.tracks.get(position).getName());
                activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/" + fileName(activity.tracks.get(position).getName()) + ".mp3");
                activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                activity.downloadRequest.setVisibleInDownloadsUi(true);
                activity.downloadManager.enqueue(activity.downloadRequest);

            }
        } else {
            // When denied, the only way forward is the app settings screen, opened with request
            // code 3002.
            Snackbar snackbar = Snackbar.make(activity.footer, "Storage access is needed to download songs", Snackbar.LENGTH_LONG);
            snackbar.setAction("Settings", view -> {

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI naming this app makes the details screen show this app rather than
                // a list.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 3002);

            });

            snackbar.show();
        }
    }

    /**
     * Called when the system suggests explaining the request before asking again.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues without showing a rationale, so the system prompt is shown again.
        token.continuePermissionRequest();
    }
}
