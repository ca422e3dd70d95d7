/*
 * When run, shows the stored message as a short toast through the given activity's application
 * context.
 */
package com.renreria.tinyscanfree;

import android.app.Activity;
import android.widget.Toast;

class ActivityToastRunnable implements Runnable {
	final Activity activity;
	final String message;
	
	ActivityToastRunnable(Activity a, String s) {
		activity = a;
		message = s;
	}
	
	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}
}
