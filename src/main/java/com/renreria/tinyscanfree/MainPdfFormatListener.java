package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Sets taskType to 1, then opens the size dialog for the same sharing type after closing the
 * layout chooser.
 */
class MainPdfFormatListener implements OnClickListener {
    final Activity_Main activity;
    final AlertDialog fshareLayoutDialog;
    final int sharingType;

    MainPdfFormatListener(Activity_Main activity_Main, AlertDialog alertDialog, int i) {
        this.activity = activity_Main;
        this.fshareLayoutDialog = alertDialog;
        this.sharingType = i;
    }

    @Override
    public void onClick(View v) {
        // The chooser may be null.
        if (this.fshareLayoutDialog != null) {
            this.fshareLayoutDialog.cancel();
        }
        // taskType is set before the size dialog opens.
        this.activity.taskType = 1;
        // sharingType is passed through unchanged, so the size dialog's buttons decide the share
        // modes.
        this.activity.showSizeDialog(this.sharingType);
    }
}
