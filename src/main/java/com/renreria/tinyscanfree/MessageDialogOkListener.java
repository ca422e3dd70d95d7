package com.renreria.tinyscanfree;

import android.content.DialogInterface;

/**
 * OK button of the message dialog; it only closes the dialog.
 */
class MessageDialogOkListener implements DialogInterface.OnClickListener{
	/**
	 * The owner is stored, and onClick only cancels the dialog.
	 */
	final SettingsFragment owner;
	MessageDialogOkListener(SettingsFragment owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling rather than dismissing also runs any cancel listener set on the dialog.
		dialog.cancel();
	}
}
