// Stand-in for the task-completion library's task implementation that TaskCompletionSource
// completes: it completes once, with a result or an exception, and then runs the completion
// listeners queued in its CompletionListenerQueue.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

final class CompletableTask<TResult>
  extends Task<TResult>
{
  private final Object lock = new Object();
  private final CompletionListenerQueue<TResult> listeners = new CompletionListenerQueue<>();
  private boolean complete;
  private TResult result;
  private Exception exception;
  
  public boolean isSuccessful()
  {
    synchronized (this.lock)
    {
      return this.complete && this.exception == null;
    }
  }
  
  public TResult getResult()
  {
    synchronized (this.lock)
    {
      // Gives null while pending or failed; the real getResult throws instead.
      return this.result;
    }
  }
  
  public Exception getException()
  {
    synchronized (this.lock)
    {
      return this.exception;
    }
  }
  
  public void setException(@NonNull Exception exception)
  {
    if (exception == null) {
      throw new NullPointerException("exception");
    }
    synchronized (this.lock)
    {
      if (this.complete) {
        throw new IllegalStateException("Task is already complete");
      }
      this.complete = true;
      this.exception = exception;
    }
    this.listeners.flush(this);
  }
  
  public void setResult(TResult result)
  {
    synchronized (this.lock)
    {
      if (this.complete) {
        throw new IllegalStateException("Task is already complete");
      }
      this.complete = true;
      this.result = result;
    }
    this.listeners.flush(this);
  }
  
  /** Fails the task only if it is not yet complete; returns whether it did. */
  public boolean trySetException(@NonNull Exception exception)
  {
    if (exception == null) {
      throw new NullPointerException("exception");
    }
    synchronized (this.lock)
    {
      if (this.complete) {
        return false;
      }
      this.complete = true;
      this.exception = exception;
    }
    this.listeners.flush(this);
    return true;
  }
}
