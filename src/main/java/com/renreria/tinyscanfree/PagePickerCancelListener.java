/*
 * Cancels the dialog this listener is attached to, leaving the current page unchanged.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class PagePickerCancelListener implements android.content.DialogInterface.OnClickListener {
	final Activity_EditPhoto owner;

	PagePickerCancelListener(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
