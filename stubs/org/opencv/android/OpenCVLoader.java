// Stand-in for OpenCV for Android's OpenCVLoader (not served): initDebug() loads the native
// library shipped in org.openpnp:opencv.
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    private static boolean loaded;

    /** Loads the native library once; returns whether it is loaded. */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                Log.e("OpenCVLoader", "OpenCV native library not loaded", t);
            }
        }
        return loaded;
    }
}
