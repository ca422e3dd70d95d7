/*
 * Renders the preview for a blur-size mode on the load thread. It queues the current mode for the
 * full-size save worker, filters previewBitmap with blackAndWhite or color at filterType, rotates
 * it by process.rotation, enlarges it to the view when smaller, and posts message 5 or 1 to
 * process.handler.
 */
package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.filter.ImageFilters;
import jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize;

class ProcessFilterTask implements Runnable {
    /**
     * Size used for the preview only; the full-size render derives its own size from modeIndex, so
     * the two agree only if the caller passes the size that matches the current mode.
     */
    final BlurSize filterType;
    final Activity_Process process;

    ProcessFilterTask(Activity_Process process, BlurSize filterType) {
        this.process = process;
        this.filterType = filterType;
    }

    @Override
    public void run() {
        if (process.loadThread != null && !process.loadThread.isInterrupted()) {
            process.isLoading = true;
            // The mode is queued even when it is already cached, so the save worker renders it
            // again.
            process.processHistory.add(process.modeIndex);
            process.startSaving();
            // Both black-and-white modes use blackAndWhite; every other mode uses color.
            if (process.isBw1Mode || process.isBw2Mode) {
                process.thumbBitmap = ImageFilters.blackAndWhite(process.context, filterType,
                        process.previewBitmap);
            } else {
                process.thumbBitmap = ImageFilters.color(process.context, filterType,
                        process.previewBitmap);
            }
            Matrix matrix1 = new Matrix();
            matrix1.postRotate(process.rotation);
            // The preview is rotated before the size check, so the check compares the rotated
            // width and height with the view.
            process.thumbBitmap = Bitmap.createBitmap(process.thumbBitmap, 0, 0,
                    process.thumbBitmap.getWidth(), process.thumbBitmap.getHeight(), matrix1, true);
            if (process.thumbBitmap == null) {
                return;
            }
            if (process.thumbBitmap.getWidth() < process.viewWidth
                    && process.thumbBitmap.getHeight() < process.viewHeight) {
                process.thumbBitmap = BitmapUtils.scaleToFit(process.thumbBitmap, process.viewWidth,
                        process.viewHeight);
                // Re-checked after scaling, so a load cancelled meanwhile posts nothing.
                if (process.loadThread == null || process.loadThread.isInterrupted()) {
                    return;
                }
                Message message = new Message();
                message.what = 5;
                process.handler.sendMessage(message);
            } else if (process.loadThread != null && !process.loadThread.isInterrupted()) {
                // Message 1 hides the progress bar but, unlike message 5, leaves loadThread set.
                Message message = new Message();
                message.what = 1;
                process.handler.sendMessage(message);
            }
        }
    }
}
