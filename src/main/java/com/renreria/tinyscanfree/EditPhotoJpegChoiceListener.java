package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dialog option that sets export format 2, then opens the size dialog for the index given at
 * construction.
 */
class EditPhotoJpegChoiceListener implements View.OnClickListener {
    final Activity_EditPhoto activity;
    final AlertDialog dialog;
    final int index;

    EditPhotoJpegChoiceListener(Activity_EditPhoto activity, AlertDialog di, int i) {
        this.activity = activity;
        this.dialog = di;
        this.index = i;
    }

    @Override
    public void onClick(View v) {
        // The dialog may be null, so it is closed only when present.
        if (dialog != null) {
            dialog.cancel();
        }
        // Records export format 2 before the size dialog, so the export sees which choice was made.
        activity.exportFormat = 2;
        activity.showSizeDialog(index);
    }
}
