/*
 * Holds one process-wide bitmap through a lazily created singleton. Callers store a bitmap, read
 * it back later, and call recycle to free its pixels and clear the reference.
 */
package com.obrevio.tools;

import android.graphics.Bitmap;

public class BitmapHolder {

    private boolean canRecycle = true;
    private String path = null;
    private Bitmap bitmap;
    private byte[] data = null;

public static synchronized BitmapHolder getInstance() {
    if (instance == null) {
        instance = new BitmapHolder();
    }
    return instance;
}

    public  void setBitmap(Bitmap b){
        bitmap = b;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public void recycle() {
        if(bitmap !=null && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = null;
        data = null;
    }
    public static BitmapHolder instance = null;

}
