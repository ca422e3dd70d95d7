/*
 * Shows a short toast with the given text using the application context; it has to run on a thread
 * with a Looper, such as the main thread.
 */
package com.renreria.tinyscanfree;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final Activity_EditPhoto owner;
	final String text;

	ToastRunnable(Activity_EditPhoto a_EditPhoto,String a_Text) {
		owner=a_EditPhoto;
		text=a_Text;
	}

	@Override
	public void run() {
		Toast.makeText(owner.getApplicationContext(),
				text,
				Toast.LENGTH_SHORT).show();

	}

}
