// Adapter: what the album screens ask of Universal Image Loader 1.9.5 beyond its own API.
// SizedOptions are display options with the size images are decoded to (1.9.5's options carry
// none), and displayImage(uri, view, options, listener, progress, degrees) hands on to the
// displayImage overload that takes that decode size, and turns the loaded bitmap by the given
// degrees with a post-processor on a copy of the options (1.9.5 has no such argument).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public final class RotatingImageLoader {

    private RotatingImageLoader() {
    }

    /** Display options with the size images are decoded to. */
    public static final class SizedOptions {

        final DisplayImageOptions options;
        final ImageSize decodeSize;

        public SizedOptions(DisplayImageOptions options, ImageSize decodeSize) {
            this.options = options;
            this.decodeSize = decodeSize;
        }
    }

    /**
     * ImageLoader.getInstance().displayImage(uri, imageAware, options, decode size, listener,
     * progressListener), turned.
     */
    public static void displayImage(String uri, ImageAware imageAware, SizedOptions options,
            ImageLoadingListener listener, ImageLoadingProgressListener progressListener,
            final int degrees) {
        DisplayImageOptions displayOptions = options == null ? null : options.options;
        if (degrees % 360 != 0) {
            DisplayImageOptions.Builder turned = new DisplayImageOptions.Builder();
            if (displayOptions != null) {
                turned.cloneFrom(displayOptions);
            }
            displayOptions = turned.postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                }
            }).build();
        }
        ImageLoader.getInstance().displayImage(uri, imageAware, displayOptions, targetSize(options),
                listener, progressListener);
    }

    /** The decode size; a side of 0 (the app passes a width only) leaves that side free. */
    private static ImageSize targetSize(SizedOptions options) {
        if (options == null || options.decodeSize == null) {
            return null;
        }
        int width = options.decodeSize.getWidth();
        int height = options.decodeSize.getHeight();
        return new ImageSize(width > 0 ? width : Integer.MAX_VALUE,
                height > 0 ? height : Integer.MAX_VALUE);
    }
}
