/*
 * Handles Dexter's storage permission result for TrackPlayActivity's current song, the entry at
 * activity.position in songs. On a grant it shows the download ad and maps the song name to
 * Download/mp3downloader/<name>.mp3 with toFileName. It then either reports an existing copy or
 * queues a DownloadManager request for that file. On a denial, a Snackbar on bannerLayout offers
 * SettingsClickListener. The activity's downloadManager and downloadRequest fields are overwritten
 * by each download.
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

/**
 * Runs after the storage permission request. It downloads the activity's current track, or offers
 * a settings action when access is denied.
 */
class TrackPlayDownloadPermissionListener implements MultiplePermissionsListener {
  /**
   * Its position is read when the result arrives, so a song change before then downloads the new
   * song.
   */
  final TrackPlayActivity activity;

  TrackPlayDownloadPermissionListener(TrackPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
      PermissionToken token) {
    // No rationale is shown; the request simply continues.
    token.continuePermissionRequest();
  }

  /**
   * A report with any permission denied takes the Snackbar branch.
   */
  @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
    if (report.areAllPermissionsGranted()) {
      // The download ad is shown before the file check, so it appears even when the track already
      // exists.
      UnityAdsHelper.showDownloadAd(activity);
      /* Getting the path where our song will save*/
      String fileName = toFileName(activity.songs.get(activity.position).getName()) + ".mp3";
      // The existence check uses the same folder and file name that the request is given below, so
      // a track already on disk is not queued again.
      String path = Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath()
              + "/Download/mp3downloader/" + fileName;
      // Example: a song named "Live" gives <sdcard>/Download/mp3downloader/Live.mp3.
      File file = new File(path);

      /*Check if the file is already downloaded*/
      if (file.exists()) {
        // No request is built, so the activity's download fields keep their previous values.
        Toast.makeText(activity, "Already Downloaded Music.", Toast.LENGTH_LONG).show();
      } else {
        /*Creating downloadManager and its request object*/
        activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The manager and request are stored on the activity fields.
        activity.downloadRequest =
            new DownloadManager.Request(Uri.parse(activity.songs.get(activity.position).getAudioDownloadUrl()));
        activity.downloadRequest.setDescription("FreeMp3Downloader");
        // The title keeps the unmapped name, so it may contain slashes that the file name does
        // not.
        activity.downloadRequest.setTitle(activity.songs.get(activity.position).getName());
        activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                "/mp3downloader/" + fileName);
        activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        activity.downloadRequest.setVisibleInDownloadsUi(true);

        /*Enqueue the request object*/
        activity.downloadManager.enqueue(activity.downloadRequest);
      }
    } else {
      Snackbar snackbar =
          Snackbar.make(activity.bannerLayout, "Storage access is needed to download songs", Snackbar.LENGTH_LONG);
      snackbar.setAction("Settings", new SettingsClickListener(activity));
      snackbar.show();
    }
  }

  /**
   * Slashes become underscores so a name cannot add folders. For example, "AC/DC" gives "AC_DC",
   * and a null name gives "null".
   */
  private static String toFileName(String name) {
    // No trimming is done, so " Song " keeps its spaces in the file name.
    return String.valueOf(name).replace('/', '_').replace('\\', '_');
  }
}
