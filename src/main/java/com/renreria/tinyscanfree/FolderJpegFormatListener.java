/*
 * Format choice in the export dialog: closes that dialog, sets exportFormat to 2 and opens the
 * quality dialog with the same option, whose buttons then choose the share mode and start the
 * export.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * 选择MODEL
 */
class FolderJpegFormatListener implements View.OnClickListener {
    final Activity_FolderFile activity;
    final AlertDialog dialog;
    final int option;

    FolderJpegFormatListener(Activity_FolderFile _activ, AlertDialog _dialog, int _option) {
        activity = _activ;
        dialog = _dialog;
        option = _option;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.cancel();
        }
        activity.exportFormat = 2;
        activity.showQualityDialog(option);
    }
}
