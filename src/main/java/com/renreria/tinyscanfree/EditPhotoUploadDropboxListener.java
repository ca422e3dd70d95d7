package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler for one dialog option. It closes the dialog, then either runs the pending action
 * now or queues action 13 and asks handleAction to start with code 10000.
 */
class EditPhotoUploadDropboxListener implements View.OnClickListener {

    final Activity_EditPhoto photo;
    final AlertDialog dialog;

    EditPhotoUploadDropboxListener(Activity_EditPhoto photo, AlertDialog dialog) {
        this.photo = photo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before either path, so it does not stay on screen while the action
        // runs.
        if (dialog != null)
            dialog.cancel();

        // State 2 runs runPendingAction directly. Any other state records 13 in mode and
        // lastMode first, so it can be resumed after handleAction(10000).
        if (photo.app.getPageStep() == 2) {
            photo.runPendingAction();
        } else {
            photo.mode = 13;
            photo.lastMode = 13;
            // Every upload option starts this flow with the same code 10000.
            photo.handleAction(10000);
        }
    }
}
