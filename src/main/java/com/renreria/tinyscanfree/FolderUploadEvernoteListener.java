package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * Sends to Evernote (share code 14) by the same flow as the document screen's upload listeners.
 */
class FolderUploadEvernoteListener implements View.OnClickListener {

    final Activity_FolderFile folder;
    final AlertDialog dialog;


    FolderUploadEvernoteListener(Activity_FolderFile folder, AlertDialog dialog) {
        this.folder = folder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The chooser is cancelled before either branch runs. A null dialog is skipped.
        if (dialog != null)
            dialog.cancel();
        // State 2 runs the pending action at once. Otherwise 14 is queued and handleAction(10000)
        // is called.
        if (folder.app.getPageStep() == 2) {
            // Neither share field is set on this path, so the pending action keeps the mode stored
            // earlier, not 14.
            folder.runPendingAction();
        } else {
            // Both fields are set to 14 before handleAction is called.
            folder.shareMode = 14;
            folder.lastShareMode = 14;
            folder.handleAction(10000);
        }
    }
}
