/*
 * Click handler that cancels the dialog it belongs to, which also runs any cancel listener set on
 * that dialog before it is dismissed.
 */
package com.obrevio.tools;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final BillingManager upgradeManager;

    DialogCancelListener(BillingManager upgradeManager) {
        this.upgradeManager = upgradeManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
