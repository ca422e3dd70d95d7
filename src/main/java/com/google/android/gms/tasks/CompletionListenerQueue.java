package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Queue of completion listeners; flushing marks that a drain is in progress so concurrent calls
 * return early.
 */
class CompletionListenerQueue<TResult>
{
  private final Object lock = new Object();
  private Queue<CompletionListener<TResult>> queue;
  /**
   * Read and written only under lock, together with queue.
   */
  private boolean flushing;
  
  public void flush(@NonNull Task<TResult> task)
  {
    synchronized (this.lock)
    {
      // No queue yet means no listener was ever added; returning here leaves later additions for
      // the next call.
      if ((this.queue == null) || (this.flushing)) {
        return;
      }
      this.flushing = true;
    }
    // Drain the queue; only one caller dispatches at a time
    for (;;)
    {
      CompletionListener<TResult> listener;
      synchronized (this.lock)
      {
        // Each listener is removed as it is polled, so it runs once; a finished drain leaves the
        // queue empty.
        listener = this.queue.poll();
        if (listener == null)
        {
          // Cleared under the same lock as the poll, so an add after this is seen by the next
          // call.
          this.flushing = false;
          return;
        }
      }
      // Called outside the lock so a listener may add more listeners without deadlock.
      listener.onComplete(task);
    }
  }
  
  /**
   * Adding never dispatches; a listener added after completion runs only on the next flush.
   */
  public void add(@NonNull CompletionListener<TResult> listener)
  {
    synchronized (this.lock)
    {
      // The queue is made on the first add, so flush before any add returns at once.
      if (this.queue == null) {
        this.queue = new ArrayDeque<>();
      }
      this.queue.add(listener);
      return;
    }
  }
}
