/*
 * Popup menu handler that, unlike the open-in and PDF view handlers, starts the share before
 * closing the popup; the two fields are written first so startShare finds them set.
 */
package com.renreria.tinyscanfree;

import android.view.View;

/**
 * Starts sharing with taskType 1 and shareMode 1, then closes the popup menu.
 */
class MainPrintClickListener implements View.OnClickListener {
    final Activity_Main activity;

    MainPrintClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.taskType = 1;
        activity.shareMode = 1;
        activity.startShare();
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;
    }
}
