package com.google.android.gms.b;

import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Queue of completion listeners; c marks that a drain is in progress so concurrent calls return
 * early.
 */
class k<TResult>
{
  private final Object a = new Object();
  private Queue<j<TResult>> b;
  private boolean c;
  
  public void a(@NonNull d<TResult> task)
  {
    synchronized (this.a)
    {
      // No queue yet means no listener was ever added; returning here leaves later additions for
      // the next call.
      if ((this.b == null) || (this.c)) {
        return;
      }
      this.c = true;
    }
    // Drain the queue; only one caller dispatches at a time
    for (;;)
    {
      j<TResult> listener;
      synchronized (this.a)
      {
        listener = this.b.poll();
        if (listener == null)
        {
          // Cleared under the same lock as the poll, so an add after this is seen by the next
          // call.
          this.c = false;
          return;
        }
      }
      // Called outside the lock so a listener may add more listeners without deadlock.
      listener.a(task);
    }
  }
  
  public void a(@NonNull j<TResult> listener)
  {
    synchronized (this.a)
    {
      if (this.b == null) {
        this.b = new ArrayDeque<>();
      }
      this.b.add(listener);
      return;
    }
  }
}
