/*
 * Dismisses the merge dialog when cancel is pressed, leaving the files on disk and the selection
 * as they were.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class MainMergeCancelListener implements OnClickListener {
    final MainClickListener owner;

    MainMergeCancelListener(MainClickListener mainClickListener) {
        this.owner = mainClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        dialogInterface.dismiss();
    }
}
