// Stand-in for the task-completion library's failure dispatch that f hands to its executor: under
// f's lock it calls the failure listener, if still set, with the task's exception.
package com.google.android.gms.b;

final class g
  implements Runnable
{
  private final f<?> a;
  private final d<?> b;
  
  g(f<?> listener, d<?> task)
  {
    this.a = listener;
    this.b = task;
  }
  
  public void run()
  {
    synchronized (this.a.b)
    {
      if (this.a.c != null) {
        this.a.c.a(this.b.c());
      }
    }
  }
}
