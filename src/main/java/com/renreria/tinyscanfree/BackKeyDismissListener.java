/*
 * Key listener for the activity's popup window: a Back key press (ACTION_DOWN) dismisses the popup
 * if it is showing.
 */
package com.renreria.tinyscanfree;

import android.view.KeyEvent;
import android.view.View;

class BackKeyDismissListener implements View.OnKeyListener {
    final Activity_Main activity;

    BackKeyDismissListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
        }

        activity.popupWindow = null;
        // popupWindow is cleared after every key event, Back or not, and returning false lets the
        // event go on to other handlers.
        return false;
    }
}
