/*
 * Does nothing on click, so the delete dialog's cancel button only closes the dialog, as
 * AlertDialog buttons do on their own.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class EmptyDialogListener implements OnClickListener {
    final MainClickListener owner;

    EmptyDialogListener(MainClickListener mainClickListener) {
        this.owner = mainClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
