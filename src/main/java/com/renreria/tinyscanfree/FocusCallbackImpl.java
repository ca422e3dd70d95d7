package com.renreria.tinyscanfree;

import android.hardware.Camera;

/**
 * Records whether focus succeeded and shows the result on the preview.
 */
class FocusCallbackImpl implements Camera.AutoFocusCallback {
    final CameraHolder owner;

    FocusCallbackImpl(CameraHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        owner.handler.camera.focusSucceeded = success;
        owner.handler.camera.previewView.showFocusResult(true, success);
    }
}
