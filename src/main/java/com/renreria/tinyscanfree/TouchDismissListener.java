/*
 * Touch listener that dismisses the activity's popup on any touch event, whatever its action,
 * clears the popupWindow reference, and returns false so the touch still reaches the view.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final Activity_Main activity;

    TouchDismissListener(Activity_Main activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        return false;
    }
}
