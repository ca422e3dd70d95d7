/*
 * Handles the delete-page dialog's negative button; onClick does nothing, so choosing it only
 * closes the dialog as AlertDialog buttons do.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class DeletePageCancelListener implements DialogInterface.OnClickListener {

    final EditPhotoToolbarClickListener outerListener;

    DeletePageCancelListener(EditPhotoToolbarClickListener outerListener) {
        this.outerListener = outerListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
