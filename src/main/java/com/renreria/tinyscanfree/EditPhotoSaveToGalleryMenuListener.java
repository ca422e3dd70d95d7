/*
 * Handles the save-to-gallery menu item: it closes the popup, then runs a CopyToGalleryTask on a
 * new thread.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class EditPhotoSaveToGalleryMenuListener implements View.OnClickListener {
    final Activity_EditPhoto activity;

    EditPhotoSaveToGalleryMenuListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        // The task reads the activity back through this listener's activity field.
        new Thread(new CopyToGalleryTask(this)).start();
    }
}
