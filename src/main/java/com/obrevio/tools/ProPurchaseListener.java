/*
 * Purchase callback that unlocks the pro features. After a successful purchase of the manager's
 * product, it saves GOOGLE_IAP in the SimpleScannerPro preferences, updates the application's
 * settings, messages the manager's handler and shows a thank-you alert. It returns early when the
 * manager's billing helper is null and ignores failures and other products.
 */
package com.obrevio.tools;

import android.content.SharedPreferences;
import android.os.Message;

import com.renreria.tinyscanfree.util.BillingHelper;
import com.renreria.tinyscanfree.util.BillingResult;
import com.renreria.tinyscanfree.util.PurchaseInfo;

class ProPurchaseListener implements BillingHelper.OnPurchaseFinishedListener {
    final BillingManager upgradeManager;

    ProPurchaseListener(BillingManager upgradeManager) {
        this.upgradeManager = upgradeManager;
    }

    @Override
    public void onPurchaseResult(BillingResult result,
                                 PurchaseInfo purchaseInfo) {
        if (upgradeManager.billingHelper == null) return;

        if (result.isSuccess() && purchaseInfo.getProductId().equals(upgradeManager.productId)) {
            SharedPreferences.Editor editor = upgradeManager.activity.getSharedPreferences("SimpleScannerPro", 0).edit();
            editor.putBoolean("GOOGLE_IAP", true);
            upgradeManager.app.setGoogleIap(true);
            upgradeManager.app.setMaxPages(3);
            upgradeManager.app.setPageStep(1);
            // commit writes synchronously, so whatever handles the message sent next can already
            // read the saved flag.
            editor.commit();
            Message msg = new Message();
            msg.what = 10020;
            upgradeManager.handler.sendMessage(msg);
            upgradeManager.showAlert("Thank you for upgrading to pro! ");
        }
    }

}
