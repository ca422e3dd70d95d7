package com.renreria.tinyscanfree.util;

/**
 * The outcome of a call to the store's billing service: its RESPONSE_CODE, 0 meaning success.
 */
public class BillingResult {
	/**
	 * The store's code as sent, or 3 or 6 when BillingHelper sets it.
	 */
	final int response;

	BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
