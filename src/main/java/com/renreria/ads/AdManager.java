/*
 * Creates and loads AdMob ads through static methods and package-visible static fields that the
 * listener classes read. loadInterstitial builds a new InterstitialAd on each call, and
 * InterstitialListener shows that ad on load unless interstitialShown has become true. showBanner
 * adds a new AdView to the given container, and BannerListener toggles the container's visibility
 * and reloads the stored banner when it closes. Each call replaces the static references left by
 * the previous one.
 */
package com.renreria.ads;

import android.content.Context;
import android.os.Build;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renreria.tinyscanfree.MyApplication;

public class AdManager
{
  /**
   * Kept static so BannerListener.onAdClosed can reload the most recent banner with the most
   * recent request; every showBanner call overwrites both.
   */
  static AdView bannerView;
  static AdRequest adRequest;
  static InterstitialAd interstitialAd;
  /**
   * When true, InterstitialListener skips showing an ad that finishes loading.
   */
  static boolean interstitialShown = false;
  
  /**
   * Placements outside 0 to 4 leave the ad unit unset before the load request is made. Each call
   * opens the window for its own ad again.
   */
  public static void loadInterstitial(int placement, Context context, int taskValue)
  {
    // Cleared before building the new ad so a flag left set by an earlier call cannot block this
    // one.
    interstitialShown = false;
    interstitialAd = new InterstitialAd(context);
    if (placement == 0) {
      interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_0");
    } else if (placement == 1) {
      interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
    } else if (placement == 2) {
      interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
    } else if (placement == 3) {
      interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
    } else if (placement == 4) {
      interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_4");
    }
    // The listener is attached before loadAd so the load callbacks reach it.
    interstitialAd.setAdListener(new InterstitialListener());
    interstitialAd.loadAd(new AdRequest.Builder().build());
    // After taskValue milliseconds InterstitialRunnable closes the window for a late-loading ad.
    new Thread(new InterstitialRunnable(taskValue)).start();
  }
  
  public static void showBanner(Context context, RelativeLayout container, MyApplication application, int placement)
  {
    bannerView = new AdView(context);
    // The manufacturer test is an exact, case-sensitive match on "Amazon".
    if (Build.MANUFACTURER.equals("Amazon"))
    {
      // Only the listed Amazon models get an ad size here
      if ((Build.MODEL.equals("KFAPWI")) || (Build.MODEL.equals("KFAPWA")) || (Build.MODEL.equals("KFTHWA")) || (Build.MODEL.equals("KFTHWI")) || (Build.MODEL.equals("KFSOWI")) || (Build.MODEL.equals("KFJWA")) || (Build.MODEL.equals("KFJWI")) || (Build.MODEL.equals("KFTT")))
      {
        // Tablets get AdSize.LEADERBOARD, phones AdSize.BANNER, on the listed Amazon models only.
        if (application.isTablet()) {
          bannerView.setAdSize(AdSize.LEADERBOARD);
        } else {
          bannerView.setAdSize(AdSize.BANNER);
        }
      }
    }
    else
    {
      // Every device whose manufacturer is not Amazon gets SMART_BANNER.
      bannerView.setAdSize(AdSize.SMART_BANNER);
    }
    // Banner placements 0 to 9 each map to an ad unit; any other value leaves the unit unset
    // before loading.
    if (placement == 0) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_0");
    } else if (placement == 1) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_1");
    } else if (placement == 2) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_2");
    } else if (placement == 3) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_3");
    } else if (placement == 4) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_4");
    } else if (placement == 5) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_5");
    } else if (placement == 6) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_6");
    } else if (placement == 7) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_7");
    } else if (placement == 8) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_8");
    } else if (placement == 9) {
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_9");
    }
    // The view is added before loading; whether the container is visible is then decided by
    // BannerListener's callbacks.
    container.addView(bannerView);
    adRequest = new AdRequest.Builder().build();
    bannerView.loadAd(adRequest);
    bannerView.setAdListener(new BannerListener(container));
  }
}
