/*
 * Medium quality button of the export quality dialog: closes the dialog, sets quality 1, maps the
 * dialog's option to a share mode and starts the export.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * 中度质量
 */
class QualityMediumClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;
    final AlertDialog dialog;
    final int option;

    QualityMediumClickListener(Activity_FolderFile _activ, AlertDialog _dialog, int _option) {
        activity = _activ;
        dialog = _dialog;
        option = _option;
    }

    @Override
    public void onClick(View v) {

        if (dialog != null) {
            dialog.cancel();
        }

        // Both export tasks read 1 as recompressing each photo at JPEG quality 50.
        activity.exportQuality = 1;//中质量


        // Option 1 selects share mode 0 and option 2 share mode 2; any other option leaves
        // shareMode unchanged. lastShareMode records the same choice.
        if (option == 1) {
            activity.shareMode = 0;
            activity.lastShareMode = 0;
        } else if (option == 2) {
            activity.shareMode = 2;
            activity.lastShareMode = 2;
        }
        activity.startExport();
    }
}
