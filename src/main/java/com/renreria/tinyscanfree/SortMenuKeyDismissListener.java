/*
 * Key listener that dismisses the popup on a Back key press, clears popupWindow after every key
 * event, and returns false so the event is still passed on.
 */
package com.renreria.tinyscanfree;

import android.view.KeyEvent;
import android.view.View;

class SortMenuKeyDismissListener implements View.OnKeyListener {

    final Activity_Main activity;

    SortMenuKeyDismissListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
        }

        activity.popupWindow = null;
        return false;
    }
}
