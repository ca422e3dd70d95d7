// Stand-in for the ad service's InterstitialAd: the service is not rebuilt, so loading fetches
// nothing, the listener is never called and showing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
  private String adUnitId;
  private AdListener adListener;
  
  public InterstitialAd(Context context) {}
  
  public void setAdUnitId(String adUnitId)
  {
    this.adUnitId = adUnitId;
  }
  
  public void setAdListener(AdListener listener)
  {
    this.adListener = listener;
  }
  
  /** Load request: nothing is fetched and no listener event follows. */
  public void loadAd(AdRequest request) {}
  
  /** Show: nothing was loaded, so nothing is shown. */
  public void show() {}
}
