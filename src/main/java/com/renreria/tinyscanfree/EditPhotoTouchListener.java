/*
 * Closes any open editor popup when the watched view is touched.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class EditPhotoTouchListener implements View.OnTouchListener {

    final Activity_EditPhoto photo;

    EditPhotoTouchListener(Activity_EditPhoto photo) {
        this.photo = photo;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        if (photo.popupWindow != null && photo.popupWindow.isShowing()) {
            photo.popupWindow.dismiss();
        }
        // The reference is cleared even when no popup was showing, and returning false lets the
        // touch continue to the view.
        photo.popupWindow = null;
        return false;
    }
}
