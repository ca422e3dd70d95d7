/*
 * Dismisses the folder screen's shared popup when the back key goes down, then clears the
 * activity's popup reference.
 */
package com.renreria.tinyscanfree;

import android.view.KeyEvent;
import android.view.View;

/**
 * Popup window disappeared on key
 */
class BackKeyListener implements View.OnKeyListener {
    final Activity_FolderFile activity;

    BackKeyListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                }
            }

        }
        activity.popupWindow = null;
        // Returning false leaves the key event unconsumed, so it still reaches the rest of the key
        // handling.
        return false;
    }
}
