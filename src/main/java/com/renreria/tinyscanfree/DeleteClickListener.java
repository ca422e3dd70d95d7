/*
 * Popup menu action that asks the activity to delete the selected documents, then dismisses the
 * popup and clears the activity's reference to it.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    DeleteClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        activity.deleteSelected();
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
    }

}
