/*
 * Rotates the process screen's thumbnail by 90 degrees on a worker thread and advances the stored
 * rotation. It then resets the bitmap cache to hold only the rotated image under the current
 * mode's key and sends message 12 to the handler.
 */
package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

import java.lang.ref.SoftReference;

class RotateImageTask implements Runnable {
    final ProcessToolbarClickListener owner;

    RotateImageTask(ProcessToolbarClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // rotation stays in 0, 90, 180 or 270; for example, 270 plus 90 wraps around to 0.
            owner.owner.rotation = (owner.owner.rotation + 90);
            owner.owner.rotation = ((owner.owner.rotation) % (360));
            Matrix matrix2 = new Matrix();
            matrix2.postRotate(90);

            // Only thumbBitmap is turned here; the photo button later applies the accumulated
            // rotation to baseBitmap.
            owner.owner.thumbBitmap = Bitmap.createBitmap(owner.owner.thumbBitmap, 0, 0,
                    owner.owner.thumbBitmap.getWidth(), owner.owner.thumbBitmap.getHeight(),
                    matrix2, true);
            // Clearing drops every cached filter result made before the turn, so any other mode
            // must be filtered again.
            owner.owner.bitmapCache.clear();
            // Photo mode (modeIndex 0) caches nothing, since its key would sit at index -1.
            if (owner.owner.modeIndex != 0) {
                owner.owner.bitmapCache.put(owner.owner.cacheKeys[owner.owner.modeIndex - 1],
                        new SoftReference<>(owner.owner.thumbBitmap));
            }

            Message message = new Message();
            message.what = 12;
            owner.owner.handler.sendMessage(message);
        } catch (Exception e) {
            // Any exception is printed and the handler gets no message.
            e.printStackTrace();
        }
    }
}
