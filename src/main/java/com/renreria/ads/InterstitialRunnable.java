package com.renreria.ads;

/**
 * Closes the window for the interstitial: after taskValue milliseconds a late-loading ad is no
 * longer shown.
 */
final class InterstitialRunnable
  implements Runnable
{
  final int taskValue;
  
  InterstitialRunnable(int taskValue)
  {
    this.taskValue = taskValue;
  }
  
  public void run()
  {
    try
    {
      Thread.sleep(this.taskValue);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    AdManager.interstitialShown = true;
  }
}
