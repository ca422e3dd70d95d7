/*
 * Renders the full-size filtered bitmap for the most recent mode on a background thread, caches it
 * and asks the UI thread to show it. It drains process.processHistory, but each pass clears the
 * whole queue and renders only the mode current at that moment (modeIndex), so a burst of requests
 * collapses into one render. The filter follows from the mode number and the isBw1Mode, isBw2Mode
 * and isColor1Mode flags. The result is enlarged to the view if smaller, rotated by
 * process.rotation and stored under cacheKeys[mode - 1]. Message 111 then lets process.handler
 * swap it in, and isSaving is true while work is pending.
 */
package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;

import java.lang.ref.SoftReference;

import jp.co.cyberagent.android.gpuimage.filter.ImageFilters;
import jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize;

class BlurCacheTask implements Runnable {
    /**
     * Activity whose fields are the state shared by this worker, the load tasks and the UI-thread
     * handler; the shown code reads and writes them without locking.
     */
    final Activity_Process process;

    BlurCacheTask(Activity_Process process) {
        this.process = process;
    }

    @Override
    public void run() {
        // Requests added while a pass is running keep the loop going for another pass.
        while (process.processHistory != null && !process.processHistory.isEmpty()) {
            if (process.saveThread != null && !process.saveThread.isInterrupted()) {
                process.isSaving = true;
                // The mode is read before the queue is cleared, so this pass renders the newest
                // selection and every entry queued before it is dropped.
                int savedModeIndex = process.modeIndex;
                process.processHistory.clear();
                // Each pass filters the unfiltered baseBitmap rather than the last result, so
                // filters never stack.
                Bitmap cacheBitmap = process.baseBitmap;
                if (cacheBitmap != null) {
                    // Mode 0 skips filtering and uses baseBitmap as it is.
                    if (savedModeIndex != 0) {
                        try {
                            // Modes repeat in steps of 6, so mode % 6 picks the blur size, for
                            // example 7, 13 and 19 all give BLURSIZE_2; the flags pick blackAndWhite
                            // or color and the plain or Y variant.
                            if (savedModeIndex == 1 || savedModeIndex == 7 || savedModeIndex == 13
                                    || savedModeIndex == 19) {
                                cacheBitmap = process.isBw1Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_2, cacheBitmap) : (process.isBw2Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_2Y, cacheBitmap) : (process.isColor1Mode ? ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_2, cacheBitmap) : ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_2Y, cacheBitmap)));
                            } else if (savedModeIndex == 2 || savedModeIndex == 8 || savedModeIndex == 14
                                    || savedModeIndex == 20) {
                                cacheBitmap = process.isBw1Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_1, cacheBitmap) : (process.isBw2Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_1Y, cacheBitmap) : (process.isColor1Mode ? ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_1, cacheBitmap) : ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_1Y, cacheBitmap)));
                            } else if (savedModeIndex == 3 || savedModeIndex == 9 || savedModeIndex == 15
                                    || savedModeIndex == 21) {
                                cacheBitmap = process.isBw1Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_BASE, cacheBitmap) : (process.isBw2Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_BASEY, cacheBitmap) : (process.isColor1Mode ? ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_BASE, cacheBitmap) : ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_BASEY, cacheBitmap)));
                            } else if (savedModeIndex == 4 || savedModeIndex == 10 || savedModeIndex == 16
                                    || savedModeIndex == 22) {
                                cacheBitmap = process.isBw1Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_1M, cacheBitmap) : (process.isBw2Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_1MY, cacheBitmap) : (process.isColor1Mode ? ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_1M, cacheBitmap) : ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_1MY, cacheBitmap)));
                            } else if (savedModeIndex == 5 || savedModeIndex == 11 || savedModeIndex == 17
                                    || savedModeIndex == 23) {
                                cacheBitmap = process.isBw1Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_2M, cacheBitmap) : (process.isBw2Mode ? ImageFilters
                                        .blackAndWhite(process.context, BlurSize.BLURSIZE_2MY, cacheBitmap) : (process.isColor1Mode ? ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_2M, cacheBitmap) : ImageFilters
                                        .color(process.context, BlurSize.BLURSIZE_2MY, cacheBitmap)));
                            } else if (savedModeIndex == 6) {
                                // Mode 6 and any unlisted non-zero mode use the grayscale
                                // filter.
                                cacheBitmap = ImageFilters.grayscale(process.context, cacheBitmap);
                            } else {
                                cacheBitmap = ImageFilters.grayscale(process.context, cacheBitmap);
                            }
                        } catch (OutOfMemoryError e) {
                            // Free memory and queue the current mode again
                            try {
                                // On out-of-memory the collector is run, the shown bitmap
                                // reference is dropped so it can be reclaimed, and the mode
                                // current now, not savedModeIndex, is queued; continue restarts
                                // the loop, so the retry renders whatever the user has selected by
                                // then.
                                System.gc();
                                System.runFinalization();
                                process.displayBitmap = null;
                                process.processHistory.add(process.modeIndex);
                                continue;
                            } catch (Exception e2) {
                                if (0 != 0) {
                                    cacheBitmap = null;
                                }
                            }
                        }
                    }
                } else {
                    cacheBitmap = null;
                }
                // A bitmap is enlarged only when it is smaller than the view in both dimensions;
                // one that fills either dimension keeps its size.
                if (cacheBitmap != null && cacheBitmap.getWidth() < process.viewWidth && cacheBitmap.getHeight() < process.viewHeight) {
                    cacheBitmap = BitmapUtils.scaleToFit(cacheBitmap, process.viewWidth, process.viewHeight);
                }
                // Rotation comes last, on the final size; if cacheBitmap is null, displayBitmap
                // keeps its earlier value and that value is what gets cached.
                Matrix matrix1 = new Matrix();
                matrix1.postRotate(process.rotation);
                if (cacheBitmap != null) {
                    process.displayBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0,
                            cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix1, true);
                }
                // Mode 0 is the unfiltered image and is not cached
                if (savedModeIndex != 0) {
                    // cacheKeys starts at mode 1, so mode 7 is stored under cacheKeys[6]; the soft
                    // reference lets the system reclaim the bitmap under memory pressure, so every
                    // reader must check get() for null.
                    process.bitmapCache.put(process.cacheKeys[savedModeIndex - 1], new SoftReference(
                            process.displayBitmap));
                }
                // The handler looks up the cache for the mode current on the UI thread, which may
                // already differ from savedModeIndex.
                Message message = new Message();
                message.what = 111;
                process.handler.sendMessage(message);
            }
        }
        // isSaving is cleared only when no request arrived after the last pass.
        if (process.processHistory == null || process.processHistory.isEmpty()) {
            process.isSaving = false;
        }
    }
}
