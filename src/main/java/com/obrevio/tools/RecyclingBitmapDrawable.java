/*
 * BitmapDrawable that recycles its bitmap once nothing uses it. setInUse moves a use count up or
 * down under the drawable's lock. recycleIfUnused then recycles only when the use and lock counts
 * are both at or below zero, recycleAllowed is true and the bitmap is not already recycled.
 */
package com.obrevio.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int useCount = 0; // Counts how often this Bitmap is marked as in use
    private int lockCount = 0;

    private boolean recycleAllowed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    private synchronized void recycleIfUnused() {
        if (useCount <= 0 && lockCount <= 0 && recycleAllowed && isBitmapValid()) {
                getBitmap().recycle();
        }
    }

    private synchronized boolean isBitmapValid() {
        final Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    public void setInUse(boolean inUse) {
        synchronized (this) {
            if (inUse) {
                useCount++;
            } else {
                useCount--;
            }
        }

        recycleIfUnused();
    }
}
