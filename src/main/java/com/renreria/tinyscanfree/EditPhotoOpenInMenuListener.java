/*
 * Handles the open-in menu item by closing any showing popup, clearing the popup reference and
 * starting an export.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class EditPhotoOpenInMenuListener implements View.OnClickListener {
    final Activity_EditPhoto activity;

    EditPhotoOpenInMenuListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        // The reference is cleared even if the popup was not showing, so later checks treat it as
        // gone.
        activity.popupWindow = null;
        // Selects mode 3 with export format 1 before starting the export.
        activity.exportFormat = 1;
        activity.mode = 3;
        activity.startExport();
    }
}
