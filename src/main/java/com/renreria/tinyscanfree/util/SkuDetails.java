package com.renreria.tinyscanfree.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it, from an entry of the DETAILS_LIST of getSkuDetails.
 */
public class SkuDetails {
	final String sku;
	final String price;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// Missing fields do not throw; only JSON that does not parse does.
		sku = o.optString("productId");
		price = o.optString("price");
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
