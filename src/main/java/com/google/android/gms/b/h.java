package com.google.android.gms.b;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Dispatches only when the task reports true from a(), on the given executor.
 */
class h<TResult>
  implements j<TResult>
{
  private final Executor a;
  final Object b = new Object();
  b<? super TResult> c;
  
  public h(@NonNull Executor executor, @NonNull b<? super TResult> listener)
  {
    this.a = executor;
    this.c = listener;
  }
  
  public void a(@NonNull d<TResult> task)
  {
    if (!task.a()) {
      return;
    }
    synchronized (this.b)
    {
      if (this.c == null) {
        return;
      }
    }
    // c is read under the lock but the run happens later on the executor, so c may be cleared by
    // then.
    this.a.execute(new i(this, task));
  }
}
