/*
 * Opens a Yes/No confirmation dialog for deleting the page at a fixed list position; Yes runs
 * ConfirmDeleteListener and No runs CancelDialogListener.
 */
package com.renreria.drawViews;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final PhotoListAdapter adapter;
	/**
	 * Set when getView built the row; both dialog listeners read it through their parent
	 * reference.
	 */
	final int position;

	DeleteClickListener(final PhotoListAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	// show delete page Dialog
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context)
				.setMessage("Are you sure you want to delete this page ?")
				.setPositiveButton("Yes", new ConfirmDeleteListener(this))
				.setNegativeButton("No", new CancelDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
