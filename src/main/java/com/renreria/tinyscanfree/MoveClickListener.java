/*
 * Popup menu action that asks the activity to move the selected documents, then dismisses the
 * popup and clears the activity's reference to it.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class MoveClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    MoveClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        activity.moveSelected();
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
    }

}
