/*
 * Applies results posted by the tasks to Activity_Process on the handler's thread, keyed by
 * msg.what. Most codes hide progressBar and clear isLoading. Codes 0, 1, 5 and 111 replace
 * thumbBitmap with the cached full-size bitmap for modeIndex when its soft reference is still
 * alive, then show it with the current display matrix. Code 2 ends a save by opening
 * Activity_EditPhoto and broadcasting "ExitApp", code 41 shows baseBitmap and calls startLoading,
 * and codes 3, 6 and 7 show thumbBitmap with the matrix held by process.app.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProcessMessageHandler extends Handler {
    final Activity_Process process;

    ProcessMessageHandler(Activity_Process process) {
        this.process = process;
    }

    @Override
    public void handleMessage(Message msg) {
        Matrix matrix;
        // Every lookup below uses cacheKeys[i - 1], which the short-circuit || reaches only when
        // modeIndex is not 0.
        int i = process.modeIndex;
        switch (msg.what) {
            case 0:
                process.progressBar.setVisibility(View.GONE);
                process.isLoading = false;
                // With loadThread null, tasks still running fail their cancel checks and post
                // nothing more.
                process.loadThread = null;
                // Reusing the current display matrix keeps the user's zoom and pan when the bitmap
                // is replaced.
                matrix = process.imageViewTouch.getDisplayMatrix();
                if (process.modeIndex == 0 || !process.bitmapCache.containsKey(process.cacheKeys[i - 1]) || process.bitmapCache.get(process.cacheKeys[i - 1]).get() == null) {
                    if (process.modeIndex != 0) {
                    }
                } else {
                    process.thumbBitmap = process.bitmapCache.get(process.cacheKeys[i - 1]).get();
                }
                process.imageViewTouch.setImageDrawable(process.toDrawable(process.thumbBitmap), matrix, -1.0f, -1.0f);
                break;
            // Same as code 0, except loadThread stays set.
            case 1:
                process.progressBar.setVisibility(View.GONE);
                process.isLoading = false;
                matrix = process.imageViewTouch.getDisplayMatrix();
                if (process.modeIndex == 0 || !process.bitmapCache.containsKey(process.cacheKeys[i - 1]) || process.bitmapCache.get(process.cacheKeys[i - 1]).get() == null) {
                    if (process.modeIndex != 0) {
                    }
                } else {
                    process.thumbBitmap = process.bitmapCache.get(process.cacheKeys[i - 1]).get();
                }
                process.imageViewTouch.setImageDrawable(process.toDrawable(process.thumbBitmap), matrix, -1.0f, -1.0f);
                break;
            case 2:
                process.progressBar.setVisibility(View.GONE);
                process.isLoading = false;
                process.loadThread = null;
                process.app.setNeedRefresh(true);
                process.app.setNewPhotoAdded(true);
                Intent intent5 = new Intent(process.context, Activity_EditPhoto.class);
                // If Activity_EditPhoto is already in the task, the activities above it are closed
                // instead of a new one being stacked.
                intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                process.app.setFromProcess(true);
                process.startActivity(intent5);
                Intent intent6 = new Intent();
                // The "ExitApp" broadcast finishes activities that registered for it,
                // ProcessExitReceiver among them.
                intent6.setAction("ExitApp");
                process.sendBroadcast(intent6);
                break;
            case 3:
                process.progressBar.setVisibility(View.GONE);
                process.isLoading = false;
                process.loadThread = null;
                process.imageViewTouch.setImageDrawable(process.toDrawable(process.thumbBitmap), process.app.getProcessMatrix(), -1.0f, -1.0f);
                break;
            case 5:
                process.progressBar.setVisibility(View.GONE);
                process.isLoading = false;
                process.loadThread = null;
                matrix = process.imageViewTouch.getDisplayMatrix();
                if (process.modeIndex == 0 || !process.bitmapCache.containsKey(process.cacheKeys[i - 1]) || process.bitmapCache.get(process.cacheKeys[i - 1]).get() == null) {
                    if (process.modeIndex != 0) {
                    }
                } else {
                    process.thumbBitmap = process.bitmapCache.get(process.cacheKeys[i - 1]).get();
                }
                process.imageViewTouch.setImageDrawable(process.toDrawable(process.thumbBitmap), matrix, -1.0f, -1.0f);
                break;
            case 6:
                process.progressBar.setVisibility(View.GONE);
                process.isLoading = false;
                process.imageViewTouch.setImageDrawable(process.toDrawable(process.thumbBitmap), process.app.getProcessMatrix(), -1.0f, -1.0f);
                break;
            case 7:
                process.progressBar.setVisibility(View.GONE);
                process.isLoading = false;
                process.imageViewTouch.setImageDrawable(process.toDrawable(process.thumbBitmap), process.app.getProcessMatrix(), -1.0f, -1.0f);
                break;
            // Code 12 only redraws thumbBitmap and leaves the progress and loading state alone.
            case 12:
                process.imageViewTouch.setImageDrawable(process.toDrawable(process.thumbBitmap), process.imageViewTouch.getDisplayMatrix(), -1.0f, -1.0f);
                break;
            case 41:
                // Code 41 shows the unfiltered baseBitmap with the progress bar visible, then
                // calls startLoading.
                process.progressBar.setVisibility(View.VISIBLE);
                matrix = process.imageViewTouch.getDisplayMatrix();
                process.imageViewTouch.setImageDrawable(process.toDrawable(process.baseBitmap), matrix, -1.0f, -1.0f);
                process.startLoading();
                break;
            case 100:
                process.progressBar.setVisibility(View.GONE);
                break;
            case 111:
                matrix = process.imageViewTouch.getDisplayMatrix();
                if (process.modeIndex == 0 || !process.bitmapCache.containsKey(process.cacheKeys[i - 1]) || process.bitmapCache.get(process.cacheKeys[i - 1]).get() == null) {
                    if (process.modeIndex != 0) {
                    }
                } else {
                    process.thumbBitmap = process.bitmapCache.get(process.cacheKeys[i - 1]).get();
                }
                // Code 111 comes from BlurCacheTask; in mode 0 nothing is redrawn, since mode 0
                // never gets a cache entry.
                if (process.modeIndex != 0) {
                    process.imageViewTouch.setImageDrawable(process.toDrawable(process.thumbBitmap), matrix, -1.0f, -1.0f);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
