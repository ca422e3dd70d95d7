/*
 * A one-method callback that CompletionListenerQueue.flush passes the task to.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

abstract interface CompletionListener<TResult>
{
  public abstract void onComplete(@NonNull Task<TResult> task);
}
