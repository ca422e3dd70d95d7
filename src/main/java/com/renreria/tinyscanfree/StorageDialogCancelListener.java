/*
 * Dialog button handler that cancels the dialog, which also fires any cancel listener registered
 * on it.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class StorageDialogCancelListener implements DialogInterface.OnClickListener{
	final SettingsFragment owner;
	StorageDialogCancelListener(SettingsFragment owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
