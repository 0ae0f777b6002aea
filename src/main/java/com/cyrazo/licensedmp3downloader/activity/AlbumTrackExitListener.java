/*
 * Handles the buttons of a dialog on the album/track search screen. Only the positive button acts:
 * it dismisses the dialog and calls finishAffinity, which finishes the activity and the ones below
 * it in the task that share its affinity.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.DialogInterface;

class AlbumTrackExitListener implements DialogInterface.OnClickListener {

    final AlbumTrackSearchActivity activity;

    AlbumTrackExitListener(AlbumTrackSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            activity.finishAffinity();
        }
    }
}
