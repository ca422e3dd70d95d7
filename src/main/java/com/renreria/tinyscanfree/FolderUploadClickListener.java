package com.renreria.tinyscanfree;

import android.view.View;

class FolderUploadClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    FolderUploadClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {
        // Opens the upload menu, then closes and clears the current popup.
        activity.upload();
        // upload() runs first, and the popup is closed and cleared after it returns.
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
    }


}
