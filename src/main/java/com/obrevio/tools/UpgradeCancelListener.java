/*
 * Handles the upgrade dialog's neutral button by starting the in-app purchase through the given
 * BillingManager; the dialog dismisses itself after the click.
 */
package com.obrevio.tools;

import android.content.DialogInterface;

final class UpgradeCancelListener implements DialogInterface.OnClickListener {
    final BillingManager upgradeManager;

    UpgradeCancelListener(BillingManager upgradeManager) {
        this.upgradeManager = upgradeManager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        upgradeManager.buyProduct();
    }
}
