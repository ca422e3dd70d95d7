// Adapter: Universal Image Loader's ImageLoader under the name the app calls, com.c.a.b.d_2.
// a(uri, view, options, listener, progress, degrees) hands on to the displayImage overload that
// takes the options' decode size, and turns the loaded bitmap by the given degrees with a
// post-processor on a copy of the options (1.9.5 has no such argument).
package com.c.a.b;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class d_2 {

    private static d_2 instance;

    private final ImageLoader loader;

    private d_2(ImageLoader loader) {
        this.loader = loader;
    }

    /** ImageLoader.getInstance() */
    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2(ImageLoader.getInstance());
        }
        return instance;
    }

    /** displayImage(uri, imageAware, options, targetSize, listener, progressListener), turned. */
    public void a(String uri, com.c.a.b.e.b imageAware, c_2 options, com.c.a.b.f.c listener,
            ImageLoadingProgressListener progressListener, final int degrees) {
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
        loader.displayImage(uri, imageAware, displayOptions, targetSize(options), listener,
                progressListener);
    }

    /** The decode size; a side of 0 (the app passes a width only) leaves that side free. */
    private static ImageSize targetSize(c_2 options) {
        if (options == null || options.decodeSize == null) {
            return null;
        }
        int width = options.decodeSize.getWidth();
        int height = options.decodeSize.getHeight();
        return new ImageSize(width > 0 ? width : Integer.MAX_VALUE,
                height > 0 ? height : Integer.MAX_VALUE);
    }
}
