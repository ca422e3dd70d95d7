/*
 * When the timer fires, toggles the soft keyboard through the activity's InputMethodManager: it is
 * shown implicitly if hidden, and hidden if not forced open.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class SoftInputToggleTask extends TimerTask {
	final Activity_Main activity;

	SoftInputToggleTask(Activity_Main a) {
		activity = a;
	}

	@Override
	public void run() {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
