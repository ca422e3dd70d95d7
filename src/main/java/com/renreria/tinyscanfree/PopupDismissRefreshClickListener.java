/*
 * Dismisses the activity's popup if it is showing, clears the reference, then asks the activity to
 * reload its photos.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class PopupDismissRefreshClickListener implements View.OnClickListener {
    final Activity_EditPhoto activity;

    PopupDismissRefreshClickListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        activity.reloadPhotos();
    }
}
