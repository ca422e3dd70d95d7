package com.renreria.tinyscanfree.util;

/**
 * Queries the owned products off the UI thread, ends the async operation and reports.
 */
class InventoryQueryTask implements Runnable {
	final BillingHelper helper;
	final BillingHelper.OnInventoryQueryListener listener;

	InventoryQueryTask(BillingHelper helper, BillingHelper.OnInventoryQueryListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void run() {
		Inventory inventory = new Inventory();
		BillingResult result = helper.queryInventory(inventory);
		// Ended before the listener runs, so the listener already sees no async operation in
		// progress.
		helper.endAsyncOperation();
		listener.onInventoryReceived(result, inventory);
	}
}
