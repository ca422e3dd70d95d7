// Stand-in for the ad service's AdListener: the callbacks BannerListener and InterstitialListener
// override, each empty here (the stand-in views never call them).
package com.google.android.gms.ads;

public abstract class AdListener
{
  /** Ad loaded. */
  public void a() {}
  
  /** Ad failed to load, with the error code. */
  public void a(int errorCode) {}
  
  /** Ad opened. */
  public void b() {}
  
  /** Ad closed. */
  public void c() {}
  
  /** User left the application through the ad. */
  public void d() {}
}
