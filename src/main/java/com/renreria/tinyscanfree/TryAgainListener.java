package com.renreria.tinyscanfree;

import android.content.DialogInterface;

/**
 * "Try again" of the permission-denied dialog: asks for the permissions once more.
 */
class TryAgainListener implements DialogInterface.OnClickListener {
    final Activity_Main activity;

    TryAgainListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not used, so any button wired to this listener asks again.
        activity.requestStoragePermissions();
    }
}
