/*
 * Loads one page's drawable on a worker thread and posts message 42 with the page index to the
 * activity handler. It first tries the app's cache and, on a miss, decodes the file and caches the
 * result. The results go into the shared activity fields pageThumbnail and thumbnailBitmap, which
 * the handler can read.
 */
package com.renreria.tinyscanfree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;

class ThumbnailLoader implements Runnable {
    final int index;
    final Activity_EditPhoto activity;

    ThumbnailLoader(Activity_EditPhoto activity, int i) {
        this.activity = activity;
        this.index = i;
    }

    @Override
    public void run() {
        // Work is done only when the item exists and the pager holds a view tagged with it;
        // otherwise no message is sent. An out-of-range index makes get throw.
        if (activity.photoList.get(index) != null &&
                activity.viewPager.findViewWithTag(activity.photoList.get(index)) != null) {
            activity.pageThumbnail = activity.app.getCachedBitmap(activity.photoList.get(index).getPath());
            if (activity.pageThumbnail == null) {
                // The bitmap is decoded through BitmapUtils with the arguments 300 and 400.
                activity.thumbnailBitmap = BitmapUtils
                        .decodeSampledFile(activity.photoList.get(index).getPath(), 300, 400);
                // Honeycomb or later gets a plain BitmapDrawable; older versions get a
                // RecyclingBitmapDrawable.
                if (AppUtils.isHoneycombOrLater()) {
                    activity.pageThumbnail = new BitmapDrawable(activity.context.getResources(), activity.thumbnailBitmap);
                } else {
                    activity.pageThumbnail = new RecyclingBitmapDrawable(activity.context.getResources(), activity.thumbnailBitmap);
                }
                activity.app.cacheBitmap(activity.photoList.get(index).getPath(), activity.pageThumbnail);
            }
            Message msg = new Message();
            msg.what = 42;
            // The index is boxed as an Integer in obj, so the handler can tell which page finished
            // loading.
            msg.obj = index;
            activity.handler.sendMessage(msg);
        }

    }
}
