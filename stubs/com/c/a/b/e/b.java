// Adapter: Universal Image Loader's ImageViewAware under the name the app calls, com.c.a.b.e.b.
package com.c.a.b.e;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class b extends ImageViewAware {

    public b(ImageView imageView) {
        super(imageView);
    }
}
