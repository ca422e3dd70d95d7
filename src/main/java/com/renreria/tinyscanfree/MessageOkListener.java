/*
 * Cancels the dialog when its button is clicked, with no other effect.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class MessageOkListener implements DialogInterface.OnClickListener {
	final Activity_Main activity;
	
	MessageOkListener(Activity_Main activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
