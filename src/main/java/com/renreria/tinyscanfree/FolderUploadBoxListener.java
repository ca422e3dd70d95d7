package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * Sends to Box (share code 11) by the same flow as the document screen's upload listeners.
 */
class FolderUploadBoxListener implements View.OnClickListener {

    final Activity_FolderFile folder;
    final AlertDialog dialog;


    FolderUploadBoxListener(Activity_FolderFile folder, AlertDialog dialog) {
        this.folder = folder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The chooser is cancelled before either branch runs. A null dialog is skipped.
        if (dialog != null)
            dialog.cancel();
        // State 2 runs the pending action at once. Otherwise 11 is queued and handleAction(10000)
        // is called.
        if (folder.app.getPageStep() == 2) {
            // Neither share field is set on this path, so the pending action keeps the mode stored
            // earlier, not 11.
            folder.runPendingAction();
        } else {
            // Both fields are set to 11 before handleAction is called.
            folder.shareMode = 11;
            folder.lastShareMode = 11;
            folder.handleAction(10000);
        }


    }


}
