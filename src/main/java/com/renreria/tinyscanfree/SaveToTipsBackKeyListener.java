/*
 * Key listener for a dialog that swallows the first back-key press, so back cannot dismiss the
 * dialog. Repeated back events and all other keys are passed on.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SaveToTipsBackKeyListener implements DialogInterface.OnKeyListener{
	final SettingsFragment owner;
	SaveToTipsBackKeyListener(SettingsFragment owner){
		this.owner=owner;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		} else {
			return false;
		}
	}
}
