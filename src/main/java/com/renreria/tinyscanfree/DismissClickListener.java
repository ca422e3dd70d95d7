/*
 * Closes the folder screen's popup on click if it is showing and then clears the activity's popup
 * field, so later checks find null.
 */
package com.renreria.tinyscanfree;

import android.view.View;

/**
 * dismiss the popup on click
 */
class DismissClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    DismissClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {

        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;

    }
}
