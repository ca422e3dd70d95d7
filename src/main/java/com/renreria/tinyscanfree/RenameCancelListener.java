/*
 * Cancel button of the rename dialog, which dismisses the dialog and leaves the selected
 * document's name unchanged.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

/**
 * Dismisses the rename dialog
 */
class RenameCancelListener implements DialogInterface.OnClickListener {
    final RenameClickListener parent;

    RenameCancelListener(RenameClickListener _parent) {
        parent = _parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
