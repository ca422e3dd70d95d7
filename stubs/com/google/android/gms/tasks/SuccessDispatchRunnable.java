// Stand-in for the task-completion library's success dispatch that SuccessCompletionListener hands
// to its executor: under that listener's lock it calls the OnSuccessListener, if still set, with
// the task's result.
package com.google.android.gms.tasks;

final class SuccessDispatchRunnable<TResult>
  implements Runnable
{
  private final SuccessCompletionListener<TResult> completionListener;
  private final Task<TResult> task;
  
  SuccessDispatchRunnable(SuccessCompletionListener<TResult> listener, Task<TResult> task)
  {
    this.completionListener = listener;
    this.task = task;
  }
  
  public void run()
  {
    synchronized (this.completionListener.lock)
    {
      if (this.completionListener.onSuccessListener != null) {
        this.completionListener.onSuccessListener.onSuccess(this.task.getResult());
      }
    }
  }
}
