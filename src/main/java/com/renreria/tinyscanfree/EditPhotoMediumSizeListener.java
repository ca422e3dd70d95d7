package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * Size option with quality level 1. Where the index sets a mode, mode and lastMode get the same
 * value before startExport runs.
 */
class EditPhotoMediumSizeListener implements View.OnClickListener {
    final Activity_EditPhoto activity;
    final AlertDialog dialog;
    final int index;

    EditPhotoMediumSizeListener(Activity_EditPhoto activity, AlertDialog di, int i) {
        this.activity = activity;
        this.dialog = di;
        this.index = i;
    }


    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.cancel();
        }
        // Quality level 1 is chosen here; index 1 gives mode 0 and index 2 gives mode 2.
        activity.qualityLevel = 1;
        // Any other index keeps the current mode and lastMode, and only the quality changes.
        if (index == 1) {
            activity.mode = 0;
            activity.lastMode = 0;
        } else if (index == 2) {
            activity.mode = 2;
            activity.lastMode = 2;
        }
        activity.startExport();
    }
}
