/*
 * Popup menu action that passes code 1 to the activity's handleAction and then dismisses the popup
 * if it is showing.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class FolderShareClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    FolderShareClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        activity.handleAction(1);
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }

}
