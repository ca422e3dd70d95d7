/*
 * Handles the result of the owned-purchases query. When the product is owned, it stores the flag
 * as true in the "SimpleScannerPro" preferences, unlocks the pro settings on the app and posts
 * 10020 to hide the manager's views; otherwise it stores false. A failed query, or a manager
 * without a helper, changes nothing.
 */
package com.obrevio.tools;

import android.content.SharedPreferences;
import android.os.Message;

import com.renreria.tinyscanfree.util.BillingHelper;
import com.renreria.tinyscanfree.util.BillingResult;
import com.renreria.tinyscanfree.util.Inventory;

class InventoryQueryListener implements BillingHelper.OnInventoryQueryListener {
		final BillingManager manager;

		InventoryQueryListener(BillingManager paramBillingManager) {
			manager = paramBillingManager;
		}
		@Override
		public void onInventoryReceived(BillingResult paramIabResult, Inventory paramInventory) {
			try {
				if ((manager.billingHelper == null) || (!paramIabResult.isSuccess()))
					return;
				if (paramInventory.getPurchase(manager.productId) != null) {
					SharedPreferences localSharedPreferences = manager.activity.getSharedPreferences("SimpleScannerPro", 0);
					SharedPreferences.Editor localEditor1 = localSharedPreferences.edit();
					localEditor1.putBoolean("GOOGLE_IAP", true);
					manager.app.setGoogleIap(true);
					// Owners get max pages 3 and page step 1; the not-owned branch leaves these
					// settings as they are.
					manager.app.setMaxPages(3);
					manager.app.setPageStep(1);
					localEditor1.commit();
					Message localMessage2 = new Message();
					localMessage2.what = 10020;
					manager.handler.sendMessage(localMessage2);
				}
				else {
					SharedPreferences.Editor localEditor1 = manager.activity.getSharedPreferences("SimpleScannerPro", 0).edit();
					localEditor1.putBoolean("GOOGLE_IAP", false);
					manager.app.setGoogleIap(false);
					localEditor1.commit();
					return;
				}
				
			}catch (Exception localException) {
				localException.printStackTrace();
				return;
			}
			
		}
	}
