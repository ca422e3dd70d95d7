package com.renreria.ads;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener
  extends AdListener
{
  /**
   * Shows the ad as soon as it loads unless interstitialShown is already true.
   */
  public void a()
  {
    if (!AdManager.interstitialShown) {
      AdManager.interstitialAd.a();
    }
  }
  
  public void a(int errorCode) {}
}
