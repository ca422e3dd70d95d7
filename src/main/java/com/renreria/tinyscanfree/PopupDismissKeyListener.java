/*
 * Dismisses the activity's popup on a back-key press and clears the popup reference.
 */
package com.renreria.tinyscanfree;

import android.view.KeyEvent;
import android.view.View;

class PopupDismissKeyListener implements View.OnKeyListener {
    final Activity_EditPhoto activity;

    PopupDismissKeyListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Only a back-key press dismisses the popup and clears the reference.
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
            activity.popupWindow = null;
        }
        // Returning false leaves every key event unconsumed, so the back key still reaches other
        // handlers after the popup closes.
        return false;
    }
}
