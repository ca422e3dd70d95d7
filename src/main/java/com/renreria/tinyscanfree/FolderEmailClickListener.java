/*
 * Popup menu action that passes code 2 to the activity's handleAction, where the share action
 * passes 1, then dismisses the popup and clears its reference.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class FolderEmailClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    FolderEmailClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        activity.handleAction(2);
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
    }

}
