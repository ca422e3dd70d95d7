/*
 * Builds the quick grayscale preview on the load thread while the full-size version is left to the
 * save worker. It filters the small previewBitmap, rotates it by process.rotation, enlarges it to
 * the view when smaller, and posts message 5 or 1 to process.handler, which then shows a cached
 * full-size bitmap instead if one exists.
 */
package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.filter.ImageFilters;

/**
 * Runnable that renders the preview with the grayscale filter and queues the full-size
 * render if the mode is not cached.
 */
class FilterPreviewTask implements Runnable {
    final Activity_Process process;

    FilterPreviewTask(Activity_Process process) {
        this.process = process;
    }

    @Override
    public void run() {
        // Nothing is done if the load thread was cleared or interrupted before the task started.
        if (process.loadThread != null && !process.loadThread.isInterrupted()) {
            process.isLoading = true;
            // Queue the current mode for caching if it is not cached yet
            if (process.modeIndex != 0 && (!process.bitmapCache.containsKey(process.cacheKeys[process.modeIndex - 1]) || process.bitmapCache.get(
                    process.cacheKeys[process.modeIndex - 1]).get() == null)) {
                // The mode is queued before startSaving so the save worker finds a non-empty queue
                // when it starts.
                process.processHistory.add(process.modeIndex);
                process.startSaving();
            }
            process.thumbBitmap = ImageFilters.grayscale(process.context, process.previewBitmap);
            // A null result ends the task without posting any message, so the screen is left as it
            // was.
            if (process.thumbBitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(process.rotation);
            process.thumbBitmap = Bitmap.createBitmap(process.thumbBitmap, 0, 0,
                    process.thumbBitmap.getWidth(), process.thumbBitmap.getHeight(), matrix, true);
            if (process.thumbBitmap.getWidth() < process.viewWidth
                    && process.thumbBitmap.getHeight() < process.viewHeight) {
                process.thumbBitmap = BitmapUtils.scaleToFit(
                        process.thumbBitmap, process.viewWidth,
                        process.viewHeight);
                // The cancel check is repeated after scaling, so a load cancelled meanwhile posts
                // nothing.
                if (process.loadThread == null
                        || process.loadThread.isInterrupted()) {
                    return;
                }
                // Message 5 also clears loadThread in the handler; message 1 hides the progress
                // bar but leaves loadThread set.
                Message message = new Message();
                message.what = 5;
                process.handler.sendMessage(message);
            } else if (process.loadThread != null && !process.loadThread.isInterrupted()) {
                Message message = new Message();
                message.what = 1;
                process.handler.sendMessage(message);
            }
        }
    }
}
