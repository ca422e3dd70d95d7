package com.renreria.tinyscanfree.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the user owns, by product id.
 */
public class Inventory {
	/**
	 * Filled by BillingHelper.queryInventory before any listener receives it.
	 */
	final Map<String, PurchaseInfo> purchases = new HashMap<String, PurchaseInfo>();

	/** Null when the product is not owned. */
	public PurchaseInfo getPurchase(String sku) {
		return purchases.get(sku);
	}
}
