package com.renreria.tinyscanfree;

import android.content.DialogInterface;

/**
 * Cancel button for the progress dialog; it only closes the dialog.
 */
class ProgressDialogCancelListener implements DialogInterface.OnClickListener{
	final SettingsFragment owner;
	ProgressDialogCancelListener(SettingsFragment owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
