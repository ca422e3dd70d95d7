/*
 * Moves focus to the password field of Activity_ResetPass on any touch of its view, returning
 * false so the view still handles the touch itself.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ResetPassFocusTouchListener implements View.OnTouchListener {
    final Activity_ResetPass activity;

    ResetPassFocusTouchListener(Activity_ResetPass activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.passwordEdit.requestFocus();
        return false;
    }
}
