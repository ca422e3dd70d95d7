// Stand-in for OpenCV for Android's LoaderCallbackInterface (not served): the status constant
// and callback the app uses.
package org.opencv.android;

public interface LoaderCallbackInterface {

    int SUCCESS = 0;

    void onManagerConnected(int status);
}
