/*
 * Touch listener that moves focus to the passcode field on any touch and returns false, so the
 * touched view still handles the event itself.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class SetPassTouchListener implements View.OnTouchListener
{
final Activity_SetPass owner;
SetPassTouchListener(Activity_SetPass owner)
{
	this.owner = owner;
}
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) 
	{
	    owner.passwordEdit.requestFocus(); //Show keyboard
		return false;
	}
}
