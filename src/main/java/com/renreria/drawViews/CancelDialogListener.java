/*
 * Handles the No button of the page-delete dialog that DeleteClickListener builds; it deletes
 * nothing and changes no state.
 */
package com.renreria.drawViews;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;

	CancelDialogListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// close dialog window
	}
}
