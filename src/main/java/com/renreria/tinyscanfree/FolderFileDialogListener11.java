package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * Same flow as the edit photo dialog listeners, with action code 11.
 */
class FolderFileDialogListener11 implements View.OnClickListener {

    final Activity_FolderFile folder;
    final AlertDialog dialog;


    FolderFileDialogListener11(Activity_FolderFile folder, AlertDialog dialog) {
        this.folder = folder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null)
            dialog.cancel();
        // State 2 runs the pending action at once. Otherwise 11 is queued and handleAction(10000)
        // is called.
        if (folder.app.getPageStep() == 2) {
            folder.runPendingAction();
        } else {
            folder.shareMode = 11;
            folder.lastShareMode = 11;
            folder.handleAction(10000);
        }


    }


}
