/*
 * Popup menu action that dismisses and clears the popup, then sets share mode 3 before calling
 * startExport, so the mode is in place when the export begins.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class FolderOpenInClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    FolderOpenInClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        activity.shareMode = 3;
        activity.startExport();
    }
}
