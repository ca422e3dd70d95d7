/*
 * Handles the PDF viewer menu item. It closes any showing popup, clears the reference, logs an
 * analytics event, then starts an export.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import com.flurry.android.FlurryAgent;

class EditPhotoPdfViewerMenuListener implements View.OnClickListener {
    final Activity_EditPhoto activity;

    EditPhotoPdfViewerMenuListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        FlurryAgent.logEvent("6_pdfview");
        // Selects mode 4 with export format 1 before starting the export.
        activity.exportFormat = 1;
        activity.mode = 4;
        activity.startExport();
    }
}
