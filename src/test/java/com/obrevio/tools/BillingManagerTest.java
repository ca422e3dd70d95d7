/*
 * Robolectric tests of the Pro upgrade through Activity_Setting and BillingManager. With no fake
 * store bound, the upgrade dialog's button shows no price, a click gives the failure toast, and
 * GOOGLE_IAP, readiness and the page limit stay unchanged. With StoreWithProOwned bound in place
 * of the store's billing service, setup must find the owned Pro product, set GOOGLE_IAP, raise the
 * page limit to 3 and hide a shown banner.
 */
package com.obrevio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.renreria.ads.AdManager;
import com.renreria.tinyscanfree.Activity_Setting;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SettingsTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The upgrade to Pro through the store's billing service. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * The product id the fake store prices and reports as owned.
     */
    private static final String PRO = "scanner_pro_20170416";

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Builds a successful reply: RESPONSE_CODE 0 plus one string list under the given key, which
     * is the shape the billing code reads with getInt and getStringArrayList.
     */
    private static Bundle ok(String key, String... values) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList(key, new ArrayList<>(Arrays.asList(values)));
        return bundle;
    }

    /** The test's own store: it prices the Pro upgrade and reports it as owned. */
    static class StoreWithProOwned extends IInAppBillingService.Stub {
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            return ok("DETAILS_LIST", "{\"productId\":\"" + PRO + "\",\"price\":\"$2.99\"}");
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            return new Bundle();
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            // The item list and data list have the same length and order, because the inventory
            // query pairs them by index. The data JSON carries the productId that PurchaseInfo
            // reads.
            Bundle owned = ok("INAPP_PURCHASE_ITEM_LIST", PRO);
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST",
                    new ArrayList<>(Arrays.asList("{\"productId\":\"" + PRO + "\"}")));
            return owned;
        }
    }

    /**
     * Reads the purchase flag from the private "SimpleScannerPro" preferences; it is false when
     * the flag was never written.
     */
    private boolean googleIap() {
        return app.getSharedPreferences("SimpleScannerPro", 0).getBoolean("GOOGLE_IAP", false);
    }

    @Test
    public void staysUnpaidWithoutTheStore() {
        // Starting at 1 makes the later rise to 3 visible.
        app.setMaxPages(1);
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        // Idling the main looper runs the work that activity setup posted, so the upgrade
        // preference is ready to click.
        shadowOf(Looper.getMainLooper()).idle();

        SettingsTest.clickPreference(settings, "setting_upgradepro");
        // No price is known, so the purchase button shows none.
        assertEquals("IAP", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected toast text is the literal string, not a string resource.
        assertEquals("price for failure", ShadowToast.getTextOfLatestToast());
        assertFalse(googleIap());
        assertFalse(app.isReady());
        assertEquals(1, app.getMaxPages());
    }

    @Test
    public void anOwnedUpgradeSetsGoogleIapAndRemovesTheBanner() {
        app.setMaxPages(1);
        // Routes bindService for this component name to the stub, so onServiceConnected receives
        // the fake store.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new StoreWithProOwned());
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        // Setup reports back asynchronously, so the test polls until the app is ready and the fake
        // store's "$2.99" shows up through getOcrText.
        SettingsTest.waitFor(() -> app.isReady() && "$2.99".equals(app.getOcrText()));
        assertTrue(googleIap());
        assertEquals(3, app.getMaxPages());

        RelativeLayout banner = new RelativeLayout(settings);
        // The banner is shown first, so that its later hiding proves the owned purchase was
        // detected.
        AdManager.showBanner(settings, banner, app, 0);
        new BillingManager(settings, banner, null).startSetup();
        // A new BillingManager's setup must hide the banner; the test polls because the result
        // arrives asynchronously.
        SettingsTest.waitFor(() -> banner.getVisibility() == View.GONE);
    }
}
