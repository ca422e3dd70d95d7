/*
 * Popup menu action that sets share mode 1 before calling startExport, so the mode is in place
 * when the export begins, and afterwards dismisses and clears the popup.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class FolderPrintClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    FolderPrintClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        activity.shareMode = 1;
        activity.startExport();
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
    }
}
