package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves focus to passEdit on any touch of the view this listener is attached to.
 */
class HomeBackFocusTouchListener implements View.OnTouchListener {

  final private Activity_HomeBack homeBack;
  HomeBackFocusTouchListener(Activity_HomeBack homeBack){
    this.homeBack=homeBack;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Focus is requested on every touch event, including moves and releases, not just the first
    // press.
    homeBack.passEdit.requestFocus();
    // Returns false so the touched view still handles the touch itself.
    return false;
  }

}
