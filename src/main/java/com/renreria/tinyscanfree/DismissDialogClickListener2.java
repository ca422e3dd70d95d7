package com.renreria.tinyscanfree;

import android.view.View;

/**
 * Dismisses the popup without clearing the reference.
 */
class DismissDialogClickListener2 implements View.OnClickListener {

    final Activity_Main activity;

    DismissDialogClickListener2(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}
