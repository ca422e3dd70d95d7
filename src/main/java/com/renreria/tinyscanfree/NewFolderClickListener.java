/*
 * Menu handler that opens the new-folder dialog with false, then dismisses the popup if showing;
 * unlike the sort and view handlers it does not clear popupWindow.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class NewFolderClickListener implements View.OnClickListener {
    final  Activity_Main activity;

    NewFolderClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showNewFolderDialog(false);
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}
