package com.renreria.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Shows AdManager's current interstitial as soon as it loads, unless interstitialShown is already
 * true; failed loads are ignored.
 */
final class InterstitialListener
  extends AdListener
{
  public void onAdLoaded()
  {
    if (!AdManager.interstitialShown) {
      AdManager.interstitialAd.show();
    }
  }
  
  public void onAdFailedToLoad(int errorCode) {}
}
