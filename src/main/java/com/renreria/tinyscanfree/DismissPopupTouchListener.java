/*
 * Dismisses the folder screen's popup on any touch of the view it is attached to, and clears the
 * activity's popup field.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class DismissPopupTouchListener implements View.OnTouchListener {
    final Activity_FolderFile activity;

    DismissPopupTouchListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    /**
     * The lint warning about touch handling without performClick is suppressed here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, MotionEvent e) {

        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;

    }
}
