// Stand-in for the ad service's AdRequest and its Builder: a request with no content,
// since the stand-in views load nothing.
package com.google.android.gms.ads;

public final class AdRequest
{
  private AdRequest() {}
  
  public static final class Builder
  {
    public AdRequest build()
    {
      return new AdRequest();
    }
  }
}
