// Stand-in for the ad service's AdView: the service is not rebuilt, so this is an empty View that
// loads nothing, shows nothing and never calls its listener. It takes the size of its AdSize, a
// strip, as the real banner does; with no size set it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView
  extends View
{
  private AdSize adSize;
  private String adUnitId;
  private AdListener adListener;
  
  public AdView(Context context)
  {
    super(context);
  }
  
  public void setAdSize(AdSize adSize)
  {
    // Setting the size again is allowed here; the real AdView throws IllegalStateException.
    this.adSize = adSize;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    float density = getResources().getDisplayMetrics().density;
    int width = adSize == null ? 0 : adSize.width < 0 ? getResources().getDisplayMetrics().widthPixels : Math.round(adSize.width * density);
    int height = adSize == null ? 0 : Math.round(adSize.height * density);
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }
  
  public void setAdUnitId(String adUnitId)
  {
    this.adUnitId = adUnitId;
  }
  
  /**
   * Load request: nothing is fetched and no listener event follows.
   */
  public void loadAd(AdRequest request) {}
  
  public void setAdListener(AdListener listener)
  {
    this.adListener = listener;
  }
}
