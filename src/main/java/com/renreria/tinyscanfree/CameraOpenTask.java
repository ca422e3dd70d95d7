/*
 * Opens the camera through the owner, stores it in the owner's camera field, then sends message
 * code 4 to the owner's handler.
 */
package com.renreria.tinyscanfree;

import android.os.Message;

class CameraOpenTask implements Runnable {
    final Activity_PadCamera owner;

    CameraOpenTask(Activity_PadCamera camera) {
        owner = camera;
    }

    @Override
    public void run() {
        owner.camera = owner.openCamera();
        Message msg = new Message();
        msg.what = 4;
        owner.handler.sendMessage(msg);
    }
}
