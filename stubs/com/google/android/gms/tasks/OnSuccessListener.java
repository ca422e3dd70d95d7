// Stand-in for the task-completion library's OnSuccessListener (held by SuccessCompletionListener,
// called by SuccessDispatchRunnable).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
{
  void onSuccess(TResult result);
}
