/*
 * Popup menu handler that passes its share request to the activity through the taskType and
 * shareMode fields, which are written before startShare is called so they are set when it runs.
 */
package com.renreria.tinyscanfree;

import android.view.View;

/**
 * Closes the popup, then shares with taskType 1 and shareMode 3.
 */
class MainOpenInClickListener implements View.OnClickListener {

    final Activity_Main activity;

    MainOpenInClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;
        activity.taskType = 1;
        activity.shareMode = 3;
        activity.startShare();
    }
}
