/*
 * Confirming the delete dialog runs DeleteFilesRunnable on a new thread, so files are removed off
 * the UI thread and the result comes back through the activity's handler.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class MainDeleteConfirmListener implements OnClickListener {
    final MainClickListener owner;

    MainDeleteConfirmListener(MainClickListener mainClickListener) {
        this.owner = mainClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new Thread(new DeleteFilesRunnable(this)).start();
    }
}
