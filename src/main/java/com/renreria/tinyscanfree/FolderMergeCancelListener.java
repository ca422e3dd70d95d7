/*
 * Dialog button listener that cancels the dialog it belongs to and leaves the activity's state as
 * it was.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

/**
 * When you cancel a task
 */
class FolderMergeCancelListener implements DialogInterface.OnClickListener {
    final Activity_FolderFile activity;

    FolderMergeCancelListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
