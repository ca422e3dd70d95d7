/*
 * Menu handler for list layout: if listType is already 1 it only closes the popup; otherwise it
 * sets listType to 1, switches the view, saves list_type 1 and closes the popup.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class ShowListViewClickListener implements View.OnClickListener{
    final Activity_Main activity;

    ShowListViewClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.listType == 1) {
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }

            activity.popupWindow = null;
        } else {
            activity.listType = 1;
            activity.showListView();
            activity.prefsEditor = activity.prefs.edit();
            activity.prefsEditor.putInt("list_type", 1);
            // commit writes synchronously, so the choice is stored before the popup closes.
            activity.prefsEditor.commit();
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }

            activity.popupWindow = null;
        }
    }
}
