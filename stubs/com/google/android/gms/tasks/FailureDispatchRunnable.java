// Stand-in for the task-completion library's failure dispatch that FailureCompletionListener hands
// to its executor: under that listener's lock it calls the OnFailureListener, if still set, with
// the task's exception.
package com.google.android.gms.tasks;

final class FailureDispatchRunnable
  implements Runnable
{
  private final FailureCompletionListener<?> completionListener;
  private final Task<?> task;
  
  FailureDispatchRunnable(FailureCompletionListener<?> listener, Task<?> task)
  {
    this.completionListener = listener;
    this.task = task;
  }
  
  public void run()
  {
    synchronized (this.completionListener.lock)
    {
      if (this.completionListener.onFailureListener != null) {
        this.completionListener.onFailureListener.onFailure(this.task.getException());
      }
    }
  }
}
