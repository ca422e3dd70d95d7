package com.example.localalbum.common;

import android.util.DisplayMetrics;

import com.renreria.tinyscanfree.MyApplication;

/**
 * Sizes the album thumbnails to the screen.
 */
public class ImageManager {

    /**
     * The album grid shows three thumbnails across the screen's shorter side; their width is the
     * decode size of the album screens' image loader.
     */
    public static void setImageSize(MyApplication app) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // e.g. a 1080x1920 screen gives 360 pixels in either orientation.
        app.setThumbnailWidth(Math.min(dm.widthPixels, dm.heightPixels) / 3);
    }
}
