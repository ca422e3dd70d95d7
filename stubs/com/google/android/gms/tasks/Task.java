// Stand-in for the task-completion library's Task (the supertype of CompletableTask): isSuccessful()
// says whether the task succeeded, getResult() gives its result and getException() its exception,
// which the dispatch runnables read.
package com.google.android.gms.tasks;

public abstract class Task<TResult>
{
  /** Whether the task has completed with a result (false while pending or after a failure). */
  public abstract boolean isSuccessful();
  
  /** The result of a successful task. */
  public abstract TResult getResult();
  
  /** The exception of a failed task, or null. */
  public abstract Exception getException();
}
