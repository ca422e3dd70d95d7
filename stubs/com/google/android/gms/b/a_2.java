// Stand-in for the task-completion library's failure listener (held by f, called by g).
package com.google.android.gms.b;

import android.support.annotation.NonNull;

public interface a_2
{
  void a(@NonNull Exception exception);
}
