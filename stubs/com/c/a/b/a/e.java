// Adapter: Universal Image Loader's ImageSize under the name the app calls, com.c.a.b.a.e.
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class e extends ImageSize {

    public e(int width, int height) {
        super(width, height);
    }
}
