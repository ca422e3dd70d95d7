/*
 * Click handler that cancels its dialog, firing any cancel listener before dismissal.
 */
package com.obrevio.tools;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
    }
}
