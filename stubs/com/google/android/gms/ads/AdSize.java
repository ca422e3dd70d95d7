// Stand-in for the ad service's AdSize: only the three sizes AdManager picks, each a banner strip
// in dp. BANNER, for a phone, is 320 x 50, LEADERBOARD, for a tablet, 728 x 90, and
// SMART_BANNER, the default, the screen's width at 50.
package com.google.android.gms.ads;

public final class AdSize
{
  public static final AdSize BANNER = new AdSize(320, 50);
  public static final AdSize LEADERBOARD = new AdSize(728, 90);
  /**
   * Fixed at 50 dp; the real smart banner's height varies.
   */
  public static final AdSize SMART_BANNER = new AdSize(-1, 50);
  
  /** Width in dp, or -1 for the screen's width. */
  final int width;
  final int height;
  
  private AdSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }
}
