// Stand-in for the ad service's AdListener: the callbacks BannerListener and InterstitialListener
// override, each empty here (the stand-in views never call them).
package com.google.android.gms.ads;

public abstract class AdListener
{
  /** Ad loaded. */
  public void onAdLoaded() {}
  
  /** Ad failed to load, with the error code. */
  public void onAdFailedToLoad(int errorCode) {}
  
  /** Ad opened. */
  public void onAdOpened() {}
  
  /** Ad closed. */
  public void onAdClosed() {}
  
  /** User left the application through the ad. */
  public void onAdLeftApplication() {}
}
