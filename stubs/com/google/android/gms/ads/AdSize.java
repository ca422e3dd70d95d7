// Stand-in for the ad service's AdSize: only the three sizes AdManager picks (a, d, g), each a
// banner strip in dp. The stand-in's own choice: a for list mode is 320 x 50, d for grid mode on a
// tablet 728 x 90, and g, the default, the screen's width at 50.
package com.google.android.gms.ads;

public final class AdSize
{
  public static final AdSize a = new AdSize(320, 50);
  public static final AdSize d = new AdSize(728, 90);
  public static final AdSize g = new AdSize(-1, 50);
  
  /** Width in dp, or -1 for the screen's width. */
  final int width;
  final int height;
  
  private AdSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }
}
