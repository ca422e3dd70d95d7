/*
 * Robolectric tests of the ad code. One test places a banner into a layout it builds on a settings
 * screen. One drives two interstitial loads and reads the static interstitialShown flag between
 * them. One launches the start screen twice and measures the main screen after layout.
 */
package com.renreria.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.easyinc.scanner.R;
import com.google.android.gms.ads.AdView;
import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.Activity_Setting;
import com.renreria.tinyscanfree.Activity_Start;
import com.renreria.tinyscanfree.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad banner of the free version. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void showsTheBannerInItsLayout() {
        // setup() takes the screen through create, start and resume before the banner goes in.
        Activity_Setting screen = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        RelativeLayout banner = new RelativeLayout(screen);
        AdManager.showBanner(screen, banner, MyApplication.from(screen), 0);
        // The layout starts empty, so one child means the call added exactly the AdView.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /** An interstitial that loads later than taskValue milliseconds is no longer shown; the next load opens a new window. */
    @Test
    public void eachInterstitialWindowClosesAfterItsTime() throws Exception {
        AdManager.loadInterstitial(0, RuntimeEnvironment.getApplication(), 10);
        // Polls up to 200 times 10 ms, about two seconds, and stops early once the first load sets
        // the flag.
        for (int i = 0; i < 200 && !AdManager.interstitialShown; i++) {
            Thread.sleep(10);
        }
        assertTrue(AdManager.interstitialShown);
        AdManager.loadInterstitial(1, RuntimeEnvironment.getApplication(), 1000);
        // No wait comes between the call and this check, so loadInterstitial must clear the flag
        // before it returns.
        assertFalse(AdManager.interstitialShown);
    }

    /** From the second launch on, the banner is a strip and the documents keep their room. */
    @Test
    public void theBannerLeavesTheMainScreenItsDocuments() {
        Application app = RuntimeEnvironment.getApplication();
        Activity_Main main = null;
        // Each round builds the start screen, then builds the main screen from the intent the
        // start screen launched.
        for (int launch = 0; launch < 2; launch++) {
            Robolectric.buildActivity(Activity_Start.class).setup();
            main = Robolectric.buildActivity(Activity_Main.class, shadowOf(app).getNextStartedActivity()).setup().get();
        }
        // Runs the posted layout work on the main looper; the heights can read 0 before it runs.
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout banner = main.findViewById(R.id.main_relativelayout_ads);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(banner.getHeight() > 0);
        assertTrue(main.findViewById(R.id.main_linear).getHeight() > 0);
    }
}
