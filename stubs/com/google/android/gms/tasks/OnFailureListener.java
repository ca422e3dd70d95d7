// Stand-in for the task-completion library's OnFailureListener (held by FailureCompletionListener,
// called by FailureDispatchRunnable).
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnFailureListener
{
  void onFailure(@NonNull Exception exception);
}
