/*
 * Cancels the rate dialog and records the refusal: "click_notnow_times" rises by one, two more
 * preference markers are set, notNowTimes becomes 1, and a single commit saves all three keys.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class NotNowListener implements DialogInterface.OnClickListener {
	final Activity_Main activity;
	
	NotNowListener(Activity_Main activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.prefsEditor
				.putInt(
						"click_notnow_times",
						activity.prefs
								.getInt("click_notnow_times", 0) + 1);

		activity.prefsEditor.putInt("reset_nitnow1.3.1", 1);
		activity.notNowTimes = 1;
		activity.prefsEditor.putBoolean("newuser_isnotnow",
				true);

		activity.prefsEditor.commit();
	}
}
