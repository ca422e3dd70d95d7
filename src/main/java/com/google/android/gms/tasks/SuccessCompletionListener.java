package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Dispatches only when the task reports true from isSuccessful(), on the given executor.
 */
class SuccessCompletionListener<TResult>
  implements CompletionListener<TResult>
{
  private final Executor executor;
  final Object lock = new Object();
  /**
   * Guarded by lock; SuccessDispatchRunnable is handed this object, from which it reaches the
   * listener.
   */
  OnSuccessListener<? super TResult> onSuccessListener;
  
  public SuccessCompletionListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener)
  {
    this.executor = executor;
    this.onSuccessListener = listener;
  }
  
  public void onComplete(@NonNull Task<TResult> task)
  {
    // Failed tasks are left to FailureCompletionListener; between them, each outcome reaches
    // exactly one kind.
    if (!task.isSuccessful()) {
      return;
    }
    synchronized (this.lock)
    {
      if (this.onSuccessListener == null) {
        return;
      }
    }
    // onSuccessListener is read under the lock but the run happens later on the executor, so it may
    // be cleared by then.
    this.executor.execute(new SuccessDispatchRunnable(this, task));
  }
}
