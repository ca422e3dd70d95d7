/*
 * Moves focus to the passcode field on any touch of the attached view. Returning false leaves the
 * event unconsumed, so the view still handles it.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
class LoginTouchListener implements View.OnTouchListener {
	
final Activity_Login loginActivity;
	
	LoginTouchListener(Activity_Login loginActivity){
		this.loginActivity = loginActivity;
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) 
	{
		loginActivity.passcodeEdit.requestFocus();
		return false;
	}

}
