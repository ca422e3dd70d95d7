/*
 * Popup menu handler for the PDF view item; the Flurry event is logged before sharing starts, and
 * taskType and shareMode are written first so the activity has them when startShare is called.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import com.flurry.android.FlurryAgent;

/**
 * Closes the popup, logs the analytics event, then shares with taskType 1 and shareMode 4.
 */
class MainPdfViewClickListener implements View.OnClickListener {
    final Activity_Main activity;

    MainPdfViewClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;
        FlurryAgent.logEvent("6_pdfview");
        activity.taskType = 1;
        activity.shareMode = 4;
        activity.startShare();
    }
}
