/*
 * Consumes back key events whose repeat count is zero, so back does not act on the rate dialog;
 * other key events go to default handling.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RateDialogBackKeyListener implements DialogInterface.OnKeyListener {
	final Activity_Main activity;
	
	RateDialogBackKeyListener(Activity_Main activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
}
