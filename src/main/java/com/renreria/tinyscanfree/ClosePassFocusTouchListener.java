/*
 * Any touch on the attached view moves focus to the passcode field. Returning false lets the view
 * still handle the touch as usual.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ClosePassFocusTouchListener implements View.OnTouchListener{
	final Activity_ClosePass activity;
	ClosePassFocusTouchListener(Activity_ClosePass activity){
		this.activity=activity;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.passwordEdit.requestFocus();	
		return false;
	}
}
