/*
 * On a back-key press, dismisses the owner's popup if it is showing. Returning false lets the
 * event go on to other handlers.
 */
package com.renreria.tinyscanfree;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener implements View.OnKeyListener {
	final Activity_EditPhoto owner;

	KeyDismissListener(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if (owner.popupWindow != null && owner.popupWindow.isShowing())
					owner.popupWindow.dismiss();
			}
		}
		// Cleared on every key event, including key-up and other keys, so later checks find no
		// popup.
		owner.popupWindow = null;
		return false;
	}

}
