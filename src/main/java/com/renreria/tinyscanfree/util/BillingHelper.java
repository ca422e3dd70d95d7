package com.renreria.tinyscanfree.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (API version 3). Setup binds the service and fails
 * when no store answers, so nothing is then owned and no price is known.
 */
public class BillingHelper implements ServiceConnection {
	/**
	 * Store response codes; only these three are used here.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface OnInventoryQueryListener {
		void onInventoryReceived(BillingResult result, Inventory inventory);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseResult(BillingResult result, PurchaseInfo info);
	}

	final Context context;
	IInAppBillingService service;
	OnSetupFinishedListener setupListener;
	/**
	 * Set by queryInventoryAsync and cleared by its task; nothing here checks it before starting
	 * another query.
	 */
	boolean asyncInProgress = false;

	/**
	 * The key is the one the store signs purchases with; the purchases are taken from the bound
	 * service as it reports them.
	 */
	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	public void startSetup(OnSetupFinishedListener listener) {
		setupListener = listener;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limits the bind to the store app; an implicit service intent is rejected by bindService
		// from Android 5 on.
		intent.setPackage("com.android.vending");
		// false means no service matched: setup fails at once and onServiceConnected never runs.
		if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IInAppBillingService.Stub.asInterface(binder);
		// Stays billing-unavailable when asInterface yields null.
		int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
		try {
			if (service != null) {
				// 3 is the API version; "inapp" asks about one-time products, not subscriptions.
				response = service.isBillingSupported(3, context.getPackageName(), "inapp");
			}
		} catch (Exception e) {
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		// Service connection callbacks arrive on the main thread, so the listener runs there.
		setupListener.onSetupFinished(new BillingResult(response));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Afterwards, queries and purchases call a null service; the NullPointerException lands in
		// their catch and reports error 6.
		service = null;
	}

	public IInAppBillingService getService() {
		return service;
	}

	public boolean isAsyncInProgress() {
		return asyncInProgress;
	}

	public void endAsyncOperation() {
		asyncInProgress = false;
	}

	/** Reads the owned products on a worker thread and hands them to the listener there. */
	public void queryInventoryAsync(OnInventoryQueryListener listener) {
		asyncInProgress = true;
		new Thread(new InventoryQueryTask(this, listener)).start();
	}

	final BillingResult queryInventory(Inventory inventory) {
		try {
			// The continuation token is null, so only the first page of purchases is read.
			Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
			int response = owned.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				// The two lists are parallel: data entry i belongs to product i. A missing list
				// throws and reports error 6.
				for (int i = 0; i < skus.size(); i++) {
					// A product id seen twice keeps its last entry. Unparsable purchase JSON ends
					// the loop with error 6, keeping the entries before it.
					inventory.purchases.put(skus.get(i), new PurchaseInfo(data.get(i)));
				}
			}
			// A non-zero store code passes through unchanged and the inventory stays empty.
			return new BillingResult(response);
		} catch (Exception e) {
			e.printStackTrace();
			return new BillingResult(BILLING_RESPONSE_RESULT_ERROR);
		}
	}

	/**
	 * Opens the store's purchase screen; its result comes back to the activity under requestCode.
	 * The listener hears only of a purchase that could not be started.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
		try {
			Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", "");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onPurchaseResult(new BillingResult(response), null);
				return;
			}
			// A missing BUY_INTENT throws on the next line and is reported as error 6.
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The blank fill-in Intent and zero flags leave the store's intent unchanged.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onPurchaseResult(new BillingResult(BILLING_RESPONSE_RESULT_ERROR), null);
		}
	}
}
