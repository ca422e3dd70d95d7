/*
 * Popup menu action that dismisses and clears the popup, logs an analytics event and starts the
 * export in share mode 4.
 */
package com.renreria.tinyscanfree;

import android.view.View;

/**
 * pdf预览
 */

class FolderPdfViewClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    FolderPdfViewClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        // The event is logged through the Flurry SDK before the export is started.
        com.flurry.android.FlurryAgent.logEvent("6_pdfview");

        activity.shareMode = 4;
        activity.startExport();
    }
}
