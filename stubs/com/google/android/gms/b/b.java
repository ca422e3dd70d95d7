// Stand-in for the task-completion library's success listener (held by h, called by i).
package com.google.android.gms.b;

public interface b<TResult>
{
  void a(TResult result);
}
