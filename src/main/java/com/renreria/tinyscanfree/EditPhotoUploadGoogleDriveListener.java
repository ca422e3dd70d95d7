/*
 * Handles the Google Drive upload choice. It cancels its dialog, then either runs the pending
 * action or records upload mode 12 and hands off to handleAction.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;

class EditPhotoUploadGoogleDriveListener implements View.OnClickListener {
    final Activity_EditPhoto activity;
    final AlertDialog dialog;

    EditPhotoUploadGoogleDriveListener(Activity_EditPhoto activity, AlertDialog di) {
        this.activity = activity;
        this.dialog = di;
    }


    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.cancel();
        }
        // State 2 runs the pending action at once; otherwise mode 12 is set and handleAction is given 10000.
        if (activity.app.getPageStep() == 2) {
            activity.runPendingAction();
        } else {
            // lastMode is set along with mode, so code that reads either one sees the Drive
            // choice.
            activity.lastMode = 12;
            activity.mode = 12;
            activity.handleAction(10000);
        }
    }
}
