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
  
  public void a()
  {
    super.a();
    // 0 is View.VISIBLE; 8 below is View.GONE, hiding the container on failure.
    this.container.setVisibility(0);
  }
  
  public void a(int errorCode)
  {
    super.a(errorCode);
    this.container.setVisibility(8);
  }
  
  public void b()
  {
    super.b();
  }
  
  public void c()
  {
    super.c();
    // Reloads using the static banner and request, which point at the most recent showBanner call.
    AdManager.bannerView.a(AdManager.adRequest);
  }
  
  public void d()
  {
    super.d();
    this.container.setVisibility(8);
  }
}
