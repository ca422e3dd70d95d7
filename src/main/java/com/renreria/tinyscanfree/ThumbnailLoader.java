package com.renreria.tinyscanfree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;

/**
 * Loads and caches the thumbnail drawable of one page, then tells the handler to show it.
 */
class ThumbnailLoader implements Runnable {
    final int index;
    final Activity_EditPhoto activity;

    ThumbnailLoader(Activity_EditPhoto activity, int i) {
        this.activity = activity;
        this.index = i;
    }

    @Override
    public void run() {
        // Skips the work when the page's view is no longer in the pager, which avoids decoding an
        // image that will not be shown.
        if (activity.photos.get(index) != null &&
                activity.viewPager.findViewWithTag(activity.photos.get(index)) != null) {
            // The cache is keyed by file path, so each file is decoded only once while its entry
            // stays cached.
            activity.cachedDrawable = activity.drawableCache.get(activity.photos.get(index).getPath());
            if (activity.cachedDrawable == null) {
                activity.scaledBitmap = BitmapUtils
                        .decodeScaledBitmap(activity.photos.get(index).getPath(), 300, 400);
                // Older SDKs get a recycling drawable; newer ones use a plain BitmapDrawable.
                if (AppUtils.isRecentSdk()) {
                    activity.cachedDrawable = new BitmapDrawable(activity.context.getResources(), activity.scaledBitmap);
                } else {
                    activity.cachedDrawable = new RecyclingBitmapDrawable(activity.context.getResources(), activity.scaledBitmap);
                }
                activity.drawableCache.put(activity.photos.get(index).getPath(), activity.cachedDrawable);
            }
            Message msg = new Message();
            msg.what = 42;
            // Message 42 carries the page index so the handler knows which view to update.
            msg.obj = index;
            activity.handler.sendMessage(msg);
        }

    }
}
