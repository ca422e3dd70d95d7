// Stand-in for the ad service's AdSize: only the three sizes AdManager picks (a, d, g); the
// stand-in AdView draws nothing, so they carry no dimensions.
package com.google.android.gms.ads;

public final class AdSize
{
  public static final AdSize a = new AdSize();
  public static final AdSize d = new AdSize();
  public static final AdSize g = new AdSize();
  
  private AdSize() {}
}
