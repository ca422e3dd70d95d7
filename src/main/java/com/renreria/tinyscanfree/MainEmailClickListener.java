/*
 * Popup menu handler that opens the share-size dialog with argument 2, then dismisses the popup if
 * showing and clears the activity's popupWindow reference.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class MainEmailClickListener implements View.OnClickListener {
    final Activity_Main activity;

    MainEmailClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showShareSizeDialog(2);
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;
    }
}
