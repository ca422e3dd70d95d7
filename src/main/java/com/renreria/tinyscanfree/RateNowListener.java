/*
 * Cancels the rate dialog, saves "newuser_5stars" as 2, logs an analytics event and opens the
 * app's store listing through the activity's static instance.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

import com.obrevio.tools.AppUtils;

class RateNowListener implements DialogInterface.OnClickListener {
	final Activity_Main activity;
	
	RateNowListener(Activity_Main activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.prefsEditor.putInt("newuser_5stars", 2);
		activity.prefsEditor.commit();
		com.flurry.android.FlurryAgent.logEvent("5_RateNow");


		AppUtils.openAppStoreListing(Activity_Main.instance);
	}
}
