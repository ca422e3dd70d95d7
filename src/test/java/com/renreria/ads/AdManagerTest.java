package com.renreria.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.renreria.tinyscanfree.Activity_Setting;
import com.renreria.tinyscanfree.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: the ad banner of the free version. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void showsTheBannerInItsLayout() {
        Activity_Setting screen = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        RelativeLayout banner = new RelativeLayout(screen);
        AdManager.showBanner(screen, banner, MyApplication.from(screen), 0);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
