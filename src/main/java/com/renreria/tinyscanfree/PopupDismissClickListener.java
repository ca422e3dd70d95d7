/*
 * On any click, dismisses the activity's popup if it is showing, then clears the popup reference.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final Activity_EditPhoto activity;

    PopupDismissClickListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
    }
}
