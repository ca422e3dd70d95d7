package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Export mode 1. Sharing type 1 sets both share modes to 0 and type 2 sets them to 2; any other
 * type keeps them as they were.
 */
class MainMediumSizeListener implements OnClickListener {
    final Activity_Main activity;
    final AlertDialog fshareLayoutDialog;
    final int sharingType;

    MainMediumSizeListener(Activity_Main activity_Main, AlertDialog alertDialog, int i) {
        this.activity = activity_Main;
        this.fshareLayoutDialog = alertDialog;
        this.sharingType = i;
    }

    @Override
    public void onClick(View v) {
        if (this.fshareLayoutDialog != null) {
            this.fshareLayoutDialog.cancel();
        }
        // exportMode is set to 1 for every sharing type, including types that leave the share
        // modes alone.
        this.activity.exportMode = 1;
        if (this.sharingType == 1) {
            this.activity.shareMode = 0;
            this.activity.jpegShareMode = 0;
        } else if (this.sharingType == 2) {
            this.activity.shareMode = 2;
            this.activity.jpegShareMode = 2;
        }
        // startShare runs after the modes are set. For sharing types other than 1 and 2, it sees
        // the modes left from before.
        this.activity.startShare();
    }
}
