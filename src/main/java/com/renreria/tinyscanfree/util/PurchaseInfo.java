package com.renreria.tinyscanfree.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, from an entry of the store's INAPP_PURCHASE_DATA_LIST.
 */
public class PurchaseInfo {
	final String productId;

	PurchaseInfo(String json) throws JSONException {
		// A missing productId does not throw; only JSON that does not parse does.
		productId = new JSONObject(json).optString("productId");
	}

	public String getProductId() {
		return productId;
	}
}
