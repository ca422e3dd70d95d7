package com.renreria.tinyscanfree;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final Activity_Main activity;

	ButtonClickListener(Activity_Main activity) {
		this.activity = activity;
	}

	/**
	 * Switches the main screen into selection mode.
	 */
	public void onClick(View v) {
		activity.enterSelectMode();
	}
}
