/*
 * Drives one in-app product through Google Play billing. startSetup fills the SKU and price lists
 * and starts the helper; SetupFinishedListener then queries owned purchases and has a worker
 * thread call queryPrices, whose updates reach the UI through handler. buyProduct launches the
 * purchase flow only after a real price has replaced the "N/A" placeholder.
 */
package com.obrevio.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.util.BillingHelper;
import com.renreria.tinyscanfree.util.SkuDetails;

import java.util.ArrayList;

public class BillingManager {
	BillingHelper billingHelper;
	private IInAppBillingService service;
	// 这个地方的名字和PlayStore上面的productId一致
	String productId = "scanner_pro_20170416";
	private String base64PublicKey = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
	
	
	private final int requestCode = 10001;
	private ArrayList<String> skuList = new ArrayList<String>();
	/**
	 * Parallel to skuList: index i holds the price for skuList entry i, and it starts as "N/A"
	 * until queryPrices overwrites it.
	 */
	ArrayList<String> priceList = new ArrayList<String>();
	private String price = "N/A";
	
	Activity activity;
	MyApplication app;
	RelativeLayout layout;
	ImageView imageView;
	
	public BillingManager(Activity activity,RelativeLayout layout,ImageView imageView) {
		this.activity = activity;
		this.layout = layout;
		app = MyApplication.from(activity);
		this.imageView = imageView;
	}

	final void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setPositiveButton("OK", new DialogCancelListener(this));
		bld.create().show();
	}
	
	public void startSetup() {
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		skuList.add(productId);
		priceList.add("N/A");

		billingHelper = new BillingHelper(activity, base64PublicKey);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
		try {
			billingHelper.startSetup(new SetupFinishedListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	BillingHelper.OnInventoryQueryListener inventoryListener = new InventoryQueryListener(this);

	/**
	 * Created during field initialization with no Looper argument, so it binds to the thread that
	 * constructs the manager; queryPrices runs on a worker thread and sends its updates back
	 * through it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new BillingHandler(this);

	public void queryPrices(){
		// This local list only forms the request; the matching below uses the field list that
		// startSetup filled.
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(productId);
		Bundle querySkus = new Bundle();
		// This is outside the try, so it throws if startSetup has not yet created billingHelper.
		service = billingHelper.getService();

		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		try {
			// A blocking service call for one-time "inapp" products at API version 3; here it runs
			// on the thread that SetupRunnable starts.
			Bundle skuDetails = service.getSkuDetails(3, activity.getPackageName(),"inapp", querySkus);
			ArrayList<String>  responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			if (responseList!=null) {
				for (String responese : responseList) {
					try {
						SkuDetails sd = new SkuDetails(responese);
						for (int i = 0; i < this.skuList.size(); i++) {
							//这个时候将包含本地对应的产品和Google上面的产品是不是同一个，因为返回的结果可能包含其它的产品
							if (this.skuList.get(i).equals(sd.getSku())) {
								//修改产品对应的价格
								priceList.set(i, sd.getPrice());
							}
						}
						// Only the first price is kept in price, and message 10010 shows that same
						// entry, so each parsed detail posts it again.
						price = priceList.get(0);
						Message msg = new Message();
						msg.what = 10010;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("erer", e.toString());
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void buyProduct() {
		// price stays "N/A" until a detail for the product arrives, so a failed or unfinished
		// query blocks buying.
		if ("N/A".equals(price)) {
			Toast.makeText(activity, "price for failure", Toast.LENGTH_SHORT).show();
		}else{
			try {
				if (billingHelper != null) {
					billingHelper.endAsyncOperation();
					if (!billingHelper.isAsyncInProgress()) {
						billingHelper.launchPurchaseFlow(activity, productId, requestCode, purchaseListener);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Callback for when a purchase is finished
	BillingHelper.OnPurchaseFinishedListener purchaseListener = new ProPurchaseListener(this);
}
