// Stand-in for the task-completion library's success dispatch that h hands to its executor: under
// h's lock it calls the success listener, if still set, with the task's result.
package com.google.android.gms.b;

final class i<TResult>
  implements Runnable
{
  private final h<TResult> a;
  private final d<TResult> b;
  
  i(h<TResult> listener, d<TResult> task)
  {
    this.a = listener;
    this.b = task;
  }
  
  public void run()
  {
    synchronized (this.a.b)
    {
      if (this.a.c != null) {
        this.a.c.a(this.b.b());
      }
    }
  }
}
