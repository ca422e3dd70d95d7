package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * Same flow as the other dialog option listeners, with action code 15. The dialog may be null, in
 * which case there is nothing to cancel.
 */
class EditPhotoUploadOneDriveListener implements View.OnClickListener {

    final Activity_EditPhoto photo;
    final AlertDialog dialog;

    EditPhotoUploadOneDriveListener(Activity_EditPhoto photo, AlertDialog dialog) {
        this.photo = photo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before either path, so it does not stay on screen while the action
        // runs.
        if (dialog != null)
            dialog.cancel();

        // State 2 runs the pending action at once. Otherwise 15 is stored in mode and
        // lastMode before handleAction(10000) is called.
        if (photo.app.getPageStep() == 2) {
            photo.runPendingAction();
        } else {
            photo.mode = 15;
            photo.lastMode = 15;
            // Every upload option starts this flow with the same code 10000.
            photo.handleAction(10000);
        }
    }
}
