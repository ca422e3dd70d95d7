/*
 * Gives a touched view a solid background color while the finger is down, and clears it to
 * transparent on release or cancel.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class BlueHighlightTouchListener implements View.OnTouchListener{
	final Activity_Detect activity;
	BlueHighlightTouchListener(Activity_Detect activity){
		this.activity=activity;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(Color.rgb(34,94,154));
		}else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		// Returning false leaves the event unconsumed, so the view's own click listener still
		// fires.
		return false;
	}
}
