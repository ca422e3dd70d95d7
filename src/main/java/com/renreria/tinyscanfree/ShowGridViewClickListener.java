/*
 * Menu handler for grid layout: if listType is already 0 it only closes the popup; otherwise it
 * sets listType to 0, switches the view, saves list_type 0 and closes the popup.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class ShowGridViewClickListener implements View.OnClickListener{
    final Activity_Main activity;

    ShowGridViewClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.listType == 0) {
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }

            activity.popupWindow = null;
        } else {
            activity.listType = 0;
            activity.showGridView();
            activity.prefsEditor = activity.prefs.edit();
            activity.prefsEditor.putInt("list_type", 0);
            // commit writes synchronously, so the choice is stored before the popup closes.
            activity.prefsEditor.commit();
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }

            activity.popupWindow = null;
        }
    }
}
