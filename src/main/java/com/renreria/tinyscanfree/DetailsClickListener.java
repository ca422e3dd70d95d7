/*
 * Popup menu action that dismisses the shared popup and clears its reference, then asks the
 * activity to show details of the selection.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class DetailsClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    DetailsClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {

        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        activity.showDetails();

    }

}
