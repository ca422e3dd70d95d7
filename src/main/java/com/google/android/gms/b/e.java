package com.google.android.gms.b;

import android.support.annotation.NonNull;

/**
 * Producer side of a task: the task handed out by a() is the same object every other method
 * completes.
 */
public class e<TResult>
{
  private final l<TResult> a = new l<>();
  
  @NonNull
  public d<TResult> a()
  {
    return this.a;
  }
  
  public void a(@NonNull Exception exception)
  {
    this.a.a(exception);
  }
  
  public void a(TResult result)
  {
    this.a.a(result);
  }
  
  /**
   * Unlike a(Exception), this reports through its return value whether the failure was recorded.
   */
  public boolean b(@NonNull Exception exception)
  {
    return this.a.b(exception);
  }
}
