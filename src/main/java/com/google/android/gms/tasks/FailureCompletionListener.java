package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Dispatches only when the task reports false from isSuccessful(); the listener check is under lock
 * so it sees a clear of onFailureListener.
 */
class FailureCompletionListener<TResult>
  implements CompletionListener<TResult>
{
  private final Executor executor;
  final Object lock = new Object();
  /**
   * Guarded by lock; FailureDispatchRunnable is handed this object, from which it reaches the
   * listener.
   */
  OnFailureListener onFailureListener;
  
  public FailureCompletionListener(@NonNull Executor executor, @NonNull OnFailureListener listener)
  {
    this.executor = executor;
    this.onFailureListener = listener;
  }
  
  public void onComplete(@NonNull Task<TResult> task)
  {
    // Skipped when isSuccessful() is true; the mirror of SuccessCompletionListener, which runs only
    // when it is true.
    if (task.isSuccessful()) {
      return;
    }
    synchronized (this.lock)
    {
      if (this.onFailureListener == null) {
        return;
      }
    }
    // The listener runs later on the executor, not on the completing thread, so it may be cleared
    // by then.
    this.executor.execute(new FailureDispatchRunnable(this, task));
  }
}
