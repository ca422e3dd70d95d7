// Stand-in: the app's bitmap filters jp.co.cyberagent.android.gpuimage.filter.j (not GPUImage's
// public API), computed on the CPU with OpenCV. The app's files that import this j also call the
// filters of gpuimage.a.j through it, so it extends that class and adds c(Context, Bitmap).
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;
import android.graphics.Bitmap;

public class j extends jp.co.cyberagent.android.gpuimage.a.j {

    protected j() {
    }

    /** Grayscale (the full-size gray mode); a new bitmap, the input left alone. */
    public static Bitmap c(Context context, Bitmap in) {
        return a(context, in);
    }
}
