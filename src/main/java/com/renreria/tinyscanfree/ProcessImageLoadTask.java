/*
 * Prepares the starting image on the load thread: it perspective-crops baseBitmap with cropPoints,
 * works out the view size, makes previewBitmap and applies the filter chosen by processId and
 * processValue. Filtered choices set modeIndex, queue it and start the save worker, which renders
 * the full-size version. The preview is then enlarged to the view if smaller and message 5 or 0 is
 * posted to process.handler. EnableSaveButtonTask is posted to the UI thread at the very end.
 */
package com.renreria.tinyscanfree;

import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obrevio.tools.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.filter.ImageFilters;
import jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize;

class ProcessImageLoadTask implements Runnable {
    final Activity_Process process;

    ProcessImageLoadTask(Activity_Process process) {
        this.process = process;
    }

    @Override
    public void run() {
        if (process.loadThread != null && !process.loadThread.isInterrupted()) {
            process.isLoading = true;
            process.baseBitmap = process.cropPerspective(process.baseBitmap, process.cropPoints);
            // Measured sizes stay 0 until the view has been laid out.
            process.viewWidth = process.imageViewTouch.getMeasuredWidth();
            process.viewHeight = process.imageViewTouch.getMeasuredHeight();
            Log.i("TAG", "w=h====" + process.viewWidth + "   " + process.viewHeight);
            // The view is not measured yet: fall back to the screen width and keep the aspect ratio
            if (process.viewWidth == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                process.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                process.viewWidth = metrics.widthPixels;
                // Without a bitmap, viewHeight keeps its measured value.
                if (process.baseBitmap != null) {
                    // Example: a 1000x1500 bitmap on a 1080-pixel-wide screen gives viewHeight = 1500
                    // * 1080 / 1000 = 1620.
                    process.viewHeight = process.baseBitmap.getHeight() * process.viewWidth
                            / process.baseBitmap.getWidth();
                }
            }
            // baseBitmap is enlarged only when smaller than the view in both dimensions.
            if (process.baseBitmap != null && process.baseBitmap.getWidth() < process.viewWidth
                    && process.baseBitmap.getHeight() < process.viewHeight) {
                process.baseBitmap = BitmapUtils.scaleToFit(process.baseBitmap, process.viewWidth, process.viewHeight);
            }
            if (process.baseBitmap != null) {
                // previewBitmap is always fitted to the view, so all later filtering in this task
                // works on the view-sized copy.
                process.previewBitmap = BitmapUtils.scaleToFit(process.baseBitmap, process.viewWidth,
                        process.viewHeight);
            }
            if (process.previewBitmap != null) {
                // processId selects the filter: 0 and 5 use color, 2 and 6 use blackAndWhite, 3 uses
                // grayscale, anything else shows the unfiltered preview as mode 0.
                if (process.processId == 0) {
                    // processValue is used as the mode number itself, so the full-size render and
                    // its cache key follow it.
                    process.modeIndex = process.processValue;
                    process.processHistory.add(process.modeIndex);
                    process.startSaving();
                    // Example: processValue 9 gives 9 % 6 = 3 and BLURSIZE_BASE; a multiple of 6
                    // matches no branch and keeps this default.
                    BlurSize blurSize = BlurSize.BLURSIZE_BASE;
                    if (process.processValue % 6 == 1) {
                        blurSize = BlurSize.BLURSIZE_2;
                    } else if (process.processValue % 6 == 2) {
                        blurSize = BlurSize.BLURSIZE_1;
                    } else if (process.processValue % 6 == 3) {
                        blurSize = BlurSize.BLURSIZE_BASE;
                    } else if (process.processValue % 6 == 4) {
                        blurSize = BlurSize.BLURSIZE_1M;
                    } else if (process.processValue % 6 == 5) {
                        blurSize = BlurSize.BLURSIZE_2M;
                    }
                    process.thumbBitmap = ImageFilters.color(process.context, blurSize, process.previewBitmap);
                } else if (process.processId == 5) {
                    process.modeIndex = process.processValue;
                    process.processHistory.add(process.modeIndex);
                    process.startSaving();
                    // Same mapping as for processId 0 but with the Y variants; multiples of 6 keep
                    // BLURSIZE_BASEY.
                    BlurSize blurSize = BlurSize.BLURSIZE_BASEY;
                    if (process.processValue % 6 == 1) {
                        blurSize = BlurSize.BLURSIZE_2Y;
                    } else if (process.processValue % 6 == 2) {
                        blurSize = BlurSize.BLURSIZE_1Y;
                    } else if (process.processValue % 6 == 3) {
                        blurSize = BlurSize.BLURSIZE_BASEY;
                    } else if (process.processValue % 6 == 4) {
                        blurSize = BlurSize.BLURSIZE_1MY;
                    } else if (process.processValue % 6 == 5) {
                        blurSize = BlurSize.BLURSIZE_2MY;
                    }
                    process.thumbBitmap = ImageFilters.color(process.context, blurSize, process.previewBitmap);
                } else if (process.processId == 2) {
                    process.modeIndex = process.processValue;
                    process.processHistory.add(process.modeIndex);
                    process.startSaving();
                    // Same sizes as processId 0, but the result goes through blackAndWhite.
                    BlurSize blurSize = BlurSize.BLURSIZE_BASE;
                    if (process.processValue % 6 == 1) {
                        blurSize = BlurSize.BLURSIZE_2;
                    } else if (process.processValue % 6 == 2) {
                        blurSize = BlurSize.BLURSIZE_1;
                    } else if (process.processValue % 6 == 3) {
                        blurSize = BlurSize.BLURSIZE_BASE;
                    } else if (process.processValue % 6 == 4) {
                        blurSize = BlurSize.BLURSIZE_1M;
                    } else if (process.processValue % 6 == 5) {
                        blurSize = BlurSize.BLURSIZE_2M;
                    }
                    process.thumbBitmap = ImageFilters.blackAndWhite(process.context, blurSize, process.previewBitmap);
                } else if (process.processId == 6) {
                    process.modeIndex = process.processValue;
                    process.processHistory.add(process.modeIndex);
                    process.startSaving();
                    // processId 6 pairs the Y variants with blackAndWhite, as processId 5 does with color.
                    BlurSize blurSize = BlurSize.BLURSIZE_BASEY;
                    if (process.processValue % 6 == 1) {
                        blurSize = BlurSize.BLURSIZE_2Y;
                    } else if (process.processValue % 6 == 2) {
                        blurSize = BlurSize.BLURSIZE_1Y;
                    } else if (process.processValue % 6 == 3) {
                        blurSize = BlurSize.BLURSIZE_BASEY;
                    } else if (process.processValue % 6 == 4) {
                        blurSize = BlurSize.BLURSIZE_1MY;
                    } else if (process.processValue % 6 == 5) {
                        blurSize = BlurSize.BLURSIZE_2MY;
                    }
                    process.thumbBitmap = ImageFilters.blackAndWhite(process.context, blurSize, process.previewBitmap);
                } else if (process.processId == 3) {
                    // Grayscale is stored as mode 6, the mode the save worker renders with
                    // grayscale.
                    process.modeIndex = 6;
                    process.processHistory.add(process.modeIndex);
                    process.startSaving();
                    process.thumbBitmap = ImageFilters.grayscale(process.context, process.previewBitmap);
                } else {
                    // Mode 0 shows previewBitmap unfiltered and queues nothing, so no full-size
                    // render starts.
                    process.modeIndex = 0;
                    process.displayBitmap = process.previewBitmap;
                    process.thumbBitmap = process.displayBitmap;
                }
            }
            // A null or view-filling thumbnail takes the message 0 path, which is posted without a
            // cancel check and also clears loadThread in the handler.
            if (process.thumbBitmap != null && process.thumbBitmap.getWidth() < process.viewWidth
                    && process.thumbBitmap.getHeight() < process.viewHeight) {
                process.thumbBitmap = BitmapUtils.scaleToFit(process.thumbBitmap, process.viewWidth,
                        process.viewHeight);
                // Only this path skips posting once the load is cancelled.
                if (process.loadThread != null && !process.loadThread.isInterrupted()) {
                    Message message = new Message();
                    message.what = 5;
                    process.handler.sendMessage(message);
                }
            } else {
                Message message2 = new Message();
                message2.what = 0;
                process.handler.sendMessage(message2);
            }
        }
        // Runs even when the load was cancelled, so the save button is always re-enabled. Only the
        // UI thread may touch the button.
        process.runOnUiThread(new EnableSaveButtonTask(this));
    }
}
