/*
 * Shades a touched view light grey on finger down and while the finger moves, and clears it to
 * transparent on release. Other actions leave the color unchanged, and the touch is never
 * consumed.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class GreyHighlightTouchListener implements View.OnTouchListener{
	final Activity_ChangePass activity;
	GreyHighlightTouchListener(Activity_ChangePass activity){
		this.activity=activity;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(Color.rgb(223,223,223));
		}
		else if(event.getAction()==MotionEvent.ACTION_UP){
			v.setBackgroundColor(Color.TRANSPARENT);
		}else if(event.getAction()==MotionEvent.ACTION_MOVE){
			v.setBackgroundColor(Color.rgb(223,223,223));
		}
		return false;
	}
}
