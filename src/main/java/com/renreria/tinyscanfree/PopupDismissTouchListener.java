/*
 * On any touch, dismisses the activity's popup if it is showing and clears the reference.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class PopupDismissTouchListener implements View.OnTouchListener {
    final Activity_EditPhoto activity;

    PopupDismissTouchListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        // Returning false leaves the touch unconsumed, so the touched view still handles it.
        return false;

    }
}
