package com.renreria.tinyscanfree;

import android.graphics.BitmapFactory;
import android.hardware.Camera;

/**
 * Chooses decoding options for the new picture taken by the camera.
 */
class CameraPictureCallback implements Camera.PictureCallback {

    final Activity_CameraPreview activity;
    CameraPictureCallback(Activity_CameraPreview _activ) {
        activity = _activ;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // use 16k temporary buffer to optimise bitmap creation
        byte[] bitmapTempStorage = new byte[16 * 1024];
        bfo.inTempStorage = bitmapTempStorage;

        Camera.Size previewSize = camera.getParameters().getPictureSize();
        // Picture area in units of 1,024,000 pixels, truncated: e.g. 2592 x 1944 gives 4.
        int currentSize = previewSize.height * previewSize.width / 1024000 ;

        // Above 4 units decodes at a quarter of each side, exactly 4 at half; 3 or less keeps full
        // size.
        if (currentSize > 4 ) {
            bfo.inSampleSize = 4;
        } else if (currentSize > 3){
            bfo.inSampleSize = 2;
        }

    }
}
