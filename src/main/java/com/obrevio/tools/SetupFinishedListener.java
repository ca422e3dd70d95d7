/*
 * After a successful billing setup, starts the owned-purchases query and then a worker thread that
 * fetches prices; a failed setup does neither.
 */
package com.obrevio.tools;

import com.renreria.tinyscanfree.util.BillingHelper;
import com.renreria.tinyscanfree.util.BillingResult;

class SetupFinishedListener implements BillingHelper.OnSetupFinishedListener {
		final BillingManager manager;

		SetupFinishedListener(BillingManager paramBillingManager) {
			manager = paramBillingManager;
		}
		@Override
		public void onSetupFinished(BillingResult result) {
			if ((result.isSuccess()) && (manager.billingHelper != null)){
				try {
					manager.billingHelper.endAsyncOperation();
					manager.billingHelper.queryInventoryAsync(manager.inventoryListener);
				} catch (Exception localException) {
					// ignored; prices are still queried below
				}
				// queryPrices makes a blocking service call, so it runs on its own thread rather
				// than inside this callback.
				new Thread(new SetupRunnable(this)).start();
			}
		}
	}
