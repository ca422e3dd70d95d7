package com.renreria.tinyscanfree;

import android.content.DialogInterface;

/**
 * When you cancel a task
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final Activity_FolderFile activity;

    CancelDialogListener2(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only cancels the dialog; the activity is not touched.
        dialog.cancel();
    }
}
