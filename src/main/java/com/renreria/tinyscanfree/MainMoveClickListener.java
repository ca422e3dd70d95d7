/*
 * Popup menu handler that opens the move dialog first, then dismisses the popup if it is still
 * showing and clears the shared popupWindow field.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class MainMoveClickListener implements View.OnClickListener {

    final Activity_Main activity;

    MainMoveClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMoveDialog();
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;
    }
}
