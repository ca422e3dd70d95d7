// Stand-in for the task-completion library's task type (the missing supertype of l): a() says
// whether the task succeeded, b() gives its result and c() its exception, which i and g read.
package com.google.android.gms.b;

public abstract class d<TResult>
{
  /** Whether the task has completed with a result (false while pending or after a failure). */
  public abstract boolean a();
  
  /** The result of a successful task. */
  public abstract TResult b();
  
  /** The exception of a failed task, or null. */
  public abstract Exception c();
}
