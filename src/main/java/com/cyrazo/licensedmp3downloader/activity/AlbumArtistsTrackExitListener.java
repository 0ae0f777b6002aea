/*
 * Confirms the exit dialog of AlbumArtistsTrackSearchActicity by dismissing it and finishing the
 * activity together with the activities below it that share its affinity.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.DialogInterface;

/**
 * Only the positive button closes every activity in the task; other buttons are ignored here.
 */
class AlbumArtistsTrackExitListener implements DialogInterface.OnClickListener {
    final AlbumArtistsTrackSearchActicity activity;

    AlbumArtistsTrackExitListener(AlbumArtistsTrackSearchActicity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Dismissed before finishAffinity, so the dialog window is closed before its activity
            // finishes.
            dialog.dismiss();
            activity.finishAffinity();
        }
    }
}
