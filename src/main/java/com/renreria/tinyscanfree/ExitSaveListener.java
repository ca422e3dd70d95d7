package com.renreria.tinyscanfree;

import android.content.DialogInterface;
import android.view.View;

/**
 * Positive button of the leave dialog: rebuilds the document's PDF in its folder (PdfExporter),
 * whose message 6 or 8 then closes the screen.
 */
class ExitSaveListener implements DialogInterface.OnClickListener {
	final Activity_EditPhoto owner;

	ExitSaveListener(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// isBusy and the progress view are set before the export thread starts, and the thread is
		// kept in pendingTask.
		owner.isBusy = true;
		owner.progressView.setVisibility(View.VISIBLE);
		owner.pendingTask = new Thread(new PdfExporter(owner));
		owner.pendingTask.start();
	}

}
