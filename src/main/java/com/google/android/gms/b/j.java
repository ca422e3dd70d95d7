package com.google.android.gms.b;

import android.support.annotation.NonNull;

/**
 * Callback run when a task completes.
 */
abstract interface j<TResult>
{
  public abstract void a(@NonNull d<TResult> task);
}
