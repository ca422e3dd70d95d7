/*
 * Receives each captured JPEG. It stops the preview, disables capture, marks the image as coming
 * from the camera and updates the stored rotation. A single shot is processed by the owner at
 * once; in batch mode a progress view appears and a PictureSaveTask runs on a new saveThread.
 */
package com.renreria.tinyscanfree;

import android.hardware.Camera;
import android.view.View;

class PadCameraPictureCallback implements Camera.PictureCallback {
    final Activity_PadCamera owner;

    PadCameraPictureCallback(Activity_PadCamera camera) {
        owner = camera;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera1) {
        camera1.stopPreview();
        owner.captureButton.setEnabled(false);
        owner.app.setFromCamera(true);
        // Each orientation step subtracts 90 from the stored value; for example, orientation 1
        // with 90 stored gives 0.
        owner.app.setRotationDegrees(-(owner.currentOrientation * 90)
                + owner.app.getRotationDegrees());
        if (!owner.batchMode) {
            if (owner.focusView != null) {
                owner.focusView.setVisibility(View.INVISIBLE);
            }
            owner.pictureData = data;
            owner.processPicture();
        } else {
            if (owner.focusView != null) {
                owner.focusView.setVisibility(View.INVISIBLE);
            }
            owner.progressView.setVisibility(View.VISIBLE);
            owner.saveThread = new Thread(new PictureSaveTask(this, data));
            owner.saveThread.start();
        }
    }
}
