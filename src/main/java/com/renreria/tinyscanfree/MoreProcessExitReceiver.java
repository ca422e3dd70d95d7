/*
 * Finishes the more-process activity when a broadcast it is registered for arrives.
 */
package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MoreProcessExitReceiver extends BroadcastReceiver {
	final Activity_MoreProcess activity;
	MoreProcessExitReceiver(Activity_MoreProcess i)
	{
		activity=i;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}
