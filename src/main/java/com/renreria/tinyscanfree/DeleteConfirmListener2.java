package com.renreria.tinyscanfree;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * The positive button of the delete confirmation; it moves file deletion onto a worker thread so
 * the UI thread is not blocked.
 */
class DeleteConfirmListener2 implements OnClickListener {
    final MainClickListener owner;

    DeleteConfirmListener2(MainClickListener mainClickListener) {
        this.owner = mainClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new Thread(new DeleteFilesRunnable(this)).start();
    }
}
