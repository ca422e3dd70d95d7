/*
 * Shows the stored text as a short toast using the application context, wrapped as a Runnable so
 * it can be passed to whatever runs it.
 */
package com.renreria.tinyscanfree;

import android.widget.Toast;

class ListPhotosToastRunnable implements Runnable{

	final Activity_ListPhotos activity;
	final String text;
	
	ListPhotosToastRunnable(Activity_ListPhotos activity, String  text){
		this.activity = activity;
		this.text = text;
	}
	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(),
				text, Toast.LENGTH_SHORT).show();
	}

}
