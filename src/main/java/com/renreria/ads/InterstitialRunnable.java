package com.renreria.ads;

/**
 * Closes the window for the interstitial: after delayMillis milliseconds a late-loading ad is no
 * longer shown.
 */
final class InterstitialRunnable
  implements Runnable
{
  final int delayMillis;
  
  InterstitialRunnable(int delayMillis)
  {
    this.delayMillis = delayMillis;
  }
  
  public void run()
  {
    try
    {
      // Blocks the calling thread for the whole delay, so it must not run on the UI thread.
      Thread.sleep(this.delayMillis);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    // Also reached after an interrupt, so the window closes either way, only sooner.
    AdManager.interstitialShown = true;
  }
}
