/*
 * Handles the storage permission result for one row of TrackSearchActivity, with position indexing
 * activity.songs. On a grant it shows the download ad and builds
 * <sdcard>/Download/mp3downloader/<name>.mp3 from the raw name. It refuses a path that resolves
 * outside that folder and reports an existing copy; otherwise it queues a DownloadManager request.
 * On a denial, a Snackbar on listLayout opens the app's settings screen. The activity's
 * downloadManager and downloadRequest fields are replaced by each download.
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
import java.io.IOException;
import java.util.List;

/**
 * Position is fixed at construction, so each row needs its own instance.
 */
class TrackSearchDownloadPermissionListener implements MultiplePermissionsListener {
    final TrackSearchActivity activity;
    /**
     * Read only when the callback fires, so it must then still be a valid index into
     * activity.songs.
     */
    final int position;
    TrackSearchDownloadPermissionListener(TrackSearchActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues the request straight away, without showing a rationale.
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // A report with any permission denied takes the Snackbar branch.
        if (report.areAllPermissionsGranted()) {
            // The ad is shown before the path and existence checks, so it appears even when
            // nothing is enqueued.
            UnityAdsHelper.showDownloadAd(activity);

            File sdCardDir = Environment.getExternalStorageDirectory();
            String sdCardPath = sdCardDir.getAbsoluteFile().getAbsolutePath();

            // Example: the name "Intro" gives <sdcard>/Download/mp3downloader/Intro.mp3. The name
            // is used as the file name unchanged.
            String filePath= sdCardPath+ "/Download/mp3downloader/" + activity.songs.get(position).getName() + ".mp3";

            // Rejects a track name such as "../x" whose canonical path resolves outside the
            // download folder.
            if (!isInside(new File(sdCardPath + "/Download/mp3downloader"), new File(filePath))) {
                // Nothing is queued, although the ad has already been shown.
                Toast.makeText(activity,"Cannot download this track.",Toast.LENGTH_LONG).show();
            } else if(new File(filePath).exists()){
                Toast.makeText(activity,"Already Downloaded Music.",Toast.LENGTH_LONG).show();
            }else {
                activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // Request's constructor throws IllegalArgumentException for a URI that is not http
                // or https, and nothing here catches it.
                activity.downloadRequest = new DownloadManager.Request(Uri.parse(activity.songs.get(position).getAudioDownloadUrl()));
                activity.downloadRequest.setDescription("FreeMp3Downloader");
                activity.downloadRequest.setTitle(activity.songs.get(position).getName());
                // The destination uses the same relative name that the exists check above tests.
                activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/mp3downloader/" + activity.songs.get(position).getName() + ".mp3");
                activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                activity.downloadRequest.setVisibleInDownloadsUi(true);

                // The id returned by enqueue is not kept.
                activity.downloadManager.enqueue(activity.downloadRequest);
            }
        } else {
            Snackbar snackbar = Snackbar.make(activity.listLayout, "Storage access is needed to download songs", Snackbar.LENGTH_LONG);
            snackbar.setAction("Settings", view -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI naming this app makes the details screen show this app rather than
                // a list.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // Opens this app's details screen so storage access can be granted by hand.
                activity.startActivityForResult(intent, 3002);
            });
            snackbar.show();
        }
    }

    /**
     * The separator is appended so that a sibling such as "mp3downloader2/a.mp3" fails the prefix
     * test. The base folder itself is not inside. An IOException counts as outside.
     */
    private static boolean isInside(File baseDir, File file) {
        try {
            // Canonicalising the base too keeps both sides comparable when storage is reached
            // through a symbolic link.
            String base = baseDir.getCanonicalPath() + File.separator;
            // Example: a name "a/b" gives <base>/a/b.mp3, which passes because subfolders count as
            // inside.
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
