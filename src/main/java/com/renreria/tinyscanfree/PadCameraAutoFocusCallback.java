/*
 * After each autofocus, counts the attempt and shows the result on the focus view. It then takes
 * the picture whether or not focus succeeded, with JPEG data going to the owner's pictureCallback.
 */
package com.renreria.tinyscanfree;

import android.hardware.Camera;

class PadCameraAutoFocusCallback implements Camera.AutoFocusCallback {
    final Activity_PadCamera owner;

    PadCameraAutoFocusCallback(Activity_PadCamera camera) {
        owner = camera;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        owner.focusAttempts++;

        owner.focusView.showFocusResult(true, success);

        try {
            camera.takePicture(null, null, owner.pictureCallback);
            // The counter resets only when takePicture does not throw.
            owner.focusAttempts = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The capture button is re-enabled on both the success and the failure path.
        owner.captureButton.setEnabled(true);
    }
}
