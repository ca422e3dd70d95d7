// Stand-in for OpenCV for Android's BaseLoaderCallback (not served): there is no OpenCV Manager
// here, so a connection status other than SUCCESS is only logged.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    /**
     * appContext is ignored here.
     */
    public BaseLoaderCallback(Context appContext) {
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV loading failed, status " + status);
        }
    }
}
