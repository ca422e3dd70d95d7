// Stand-in for the task-completion library's task implementation that e completes: it completes
// once, with a result or an exception, and then runs the completion listeners queued in its k.
package com.google.android.gms.b;

import android.support.annotation.NonNull;

final class l<TResult>
  extends d<TResult>
{
  private final Object a = new Object();
  private final k<TResult> b = new k<>();
  private boolean c;
  private TResult d;
  private Exception e;
  
  public boolean a()
  {
    synchronized (this.a)
    {
      return this.c && this.e == null;
    }
  }
  
  public TResult b()
  {
    synchronized (this.a)
    {
      return this.d;
    }
  }
  
  public Exception c()
  {
    synchronized (this.a)
    {
      return this.e;
    }
  }
  
  public void a(@NonNull Exception exception)
  {
    if (exception == null) {
      throw new NullPointerException("exception");
    }
    synchronized (this.a)
    {
      if (this.c) {
        throw new IllegalStateException("Task is already complete");
      }
      this.c = true;
      this.e = exception;
    }
    this.b.a(this);
  }
  
  public void a(TResult result)
  {
    synchronized (this.a)
    {
      if (this.c) {
        throw new IllegalStateException("Task is already complete");
      }
      this.c = true;
      this.d = result;
    }
    this.b.a(this);
  }
  
  /** Fails the task only if it is not yet complete; returns whether it did. */
  public boolean b(@NonNull Exception exception)
  {
    if (exception == null) {
      throw new NullPointerException("exception");
    }
    synchronized (this.a)
    {
      if (this.c) {
        return false;
      }
      this.c = true;
      this.e = exception;
    }
    this.b.a(this);
    return true;
  }
}
