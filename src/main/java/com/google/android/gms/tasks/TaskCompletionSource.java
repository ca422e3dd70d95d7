package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

/**
 * Producer side of a task: the task handed out by getTask() is the same object every other method
 * completes.
 */
public class TaskCompletionSource<TResult>
{
  /**
   * Made with the source, so getTask returns the same task for the life of the source.
   */
  private final CompletableTask<TResult> task = new CompletableTask<>();
  
  @NonNull
  public Task<TResult> getTask()
  {
    return this.task;
  }
  
  /**
   * Passes straight to the task; what a second completion does is decided there. trySetException
   * returns the outcome instead.
   */
  public void setException(@NonNull Exception exception)
  {
    this.task.setException(exception);
  }
  
  public void setResult(TResult result)
  {
    this.task.setResult(result);
  }
  
  /**
   * Unlike setException(Exception), this reports through its return value whether the failure was
   * recorded.
   */
  public boolean trySetException(@NonNull Exception exception)
  {
    return this.task.trySetException(exception);
  }
}
