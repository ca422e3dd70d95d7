// Adapter: Universal Image Loader's DisplayImageOptions (with its Builder as c_2.a_2) under the
// name the app calls, com.c.a.b.c_2. The decode size a(a.e), which 1.9.5's builder lacks, is kept
// here and handed to ImageLoader.displayImage by d_2.
package com.c.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

    final DisplayImageOptions options;
    final com.c.a.b.a.e decodeSize;

    c_2(DisplayImageOptions options, com.c.a.b.a.e decodeSize) {
        this.options = options;
        this.decodeSize = decodeSize;
    }

    public static class a_2 {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        private com.c.a.b.a.e decodeSize;

        /** cacheInMemory(boolean) */
        public a_2 a(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** cacheOnDisk(boolean) */
        public a_2 b(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** showImageOnLoading(int) */
        public a_2 a(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** showImageForEmptyUri(int) */
        public a_2 b(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        /** showImageOnFail(int) */
        public a_2 c(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        /** bitmapConfig(Bitmap.Config) */
        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        /** displayer(BitmapDisplayer) */
        public a_2 a(com.c.a.b.c.b displayer) {
            builder.displayer(displayer);
            return this;
        }

        /** The size images are decoded to. */
        public a_2 a(com.c.a.b.a.e size) {
            decodeSize = size;
            return this;
        }

        /** build() */
        public c_2 a() {
            return new c_2(builder.build(), decodeSize);
        }
    }
}
