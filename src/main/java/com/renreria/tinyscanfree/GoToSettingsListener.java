package com.renreria.tinyscanfree;

import android.content.DialogInterface;

/**
 * Opens the app settings page when the button is pressed.
 */
class GoToSettingsListener implements DialogInterface.OnClickListener {

    final Activity_Main activity;

    GoToSettingsListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the button index are ignored, so any button bound here opens the
        // settings.
        activity.openAppSettings();
    }
}
