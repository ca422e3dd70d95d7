package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the detect screen so that any broadcast this receiver gets finishes it, whatever the
 * intent holds.
 */
class DetectExitReceiver extends BroadcastReceiver {
	final Activity_Detect activity;
	DetectExitReceiver(Activity_Detect activity)
	{
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Closes the detect screen when the "ExitApp" broadcast arrives.
		activity.finish();
	}
}
