package com.renreria.tinyscanfree;

import android.view.View;

/**
 * Holds the activity only to enter search mode; the clicked view is ignored.
 */
class SearchClickListener implements View.OnClickListener {
	final Activity_Main activity;

	SearchClickListener(Activity_Main activity) {
		this.activity = activity;
	}

	/**
	 * Switches the main screen into search mode.
	 */
	public void onClick(View v) {
		activity.enterSearchMode();
	}
}
