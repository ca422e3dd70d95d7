/*
 * Reports an autofocus outcome by storing success in the preview's focusing flag, reached through
 * the listener's handler, and showing the result on its focus view.
 */
package com.renreria.tinyscanfree;

import android.hardware.Camera;

class FocusCallbackImpl implements Camera.AutoFocusCallback {
    final PreviewClickListener owner;

    FocusCallbackImpl(PreviewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        owner.handler.cameraPreview.focusing = success;
        owner.handler.cameraPreview.focusView.showFocusResult(true, success);
    }
}
