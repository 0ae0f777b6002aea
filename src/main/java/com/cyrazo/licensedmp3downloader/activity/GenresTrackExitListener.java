/*
 * Closes the app from GenresTrackActivity's exit confirmation dialog when its positive button is
 * pressed.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.DialogInterface;

/**
 * Exit dialog handler. Only the positive button acts; any other button leaves the dialog to its
 * default behaviour.
 */
class GenresTrackExitListener implements DialogInterface.OnClickListener {
    final GenresTrackActivity activity;

    GenresTrackExitListener(GenresTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            // The dialog is dismissed before the activities finish, so its window is not left
            // attached to a finishing activity.
            dialog.dismiss();
            // Finishes this activity and every activity below it in the task with the same
            // affinity.
            this.activity.finishAffinity();
        }
    }
}
