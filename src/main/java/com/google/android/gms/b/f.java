package com.google.android.gms.b;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Dispatches only when the task reports false from a(); the listener check is under b so it sees a
 * clear of c.
 */
class f<TResult>
  implements j<TResult>
{
  private final Executor a;
  final Object b = new Object();
  a_2 c;
  
  public f(@NonNull Executor executor, @NonNull a_2 listener)
  {
    this.a = executor;
    this.c = listener;
  }
  
  public void a(@NonNull d<TResult> task)
  {
    // Skipped when a() is true; the mirror of h, which runs only when it is true.
    if (task.a()) {
      return;
    }
    synchronized (this.b)
    {
      if (this.c == null) {
        return;
      }
    }
    this.a.execute(new g(this, task));
  }
}
