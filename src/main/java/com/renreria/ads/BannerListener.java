/*
 * Shows the banner's container when an ad loads, hides it when loading fails or the user leaves
 * the app, and reloads AdManager's static banner with its stored request when the ad closes.
 */
package com.renreria.ads;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

final class BannerListener
  extends AdListener
{
  final RelativeLayout container;
  
  BannerListener(RelativeLayout container)
  {
    this.container = container;
  }
  
  public void onAdLoaded()
  {
    super.onAdLoaded();
    // 0 is View.VISIBLE and 8 is View.GONE.
    this.container.setVisibility(0);
  }
  
  public void onAdFailedToLoad(int errorCode)
  {
    super.onAdFailedToLoad(errorCode);
    this.container.setVisibility(8);
  }
  
  public void onAdOpened()
  {
    super.onAdOpened();
  }
  
  public void onAdClosed()
  {
    super.onAdClosed();
    AdManager.bannerView.loadAd(AdManager.adRequest);
  }
  
  public void onAdLeftApplication()
  {
    super.onAdLeftApplication();
    this.container.setVisibility(8);
  }
}
