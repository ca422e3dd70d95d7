/*
 * Broadcast receiver that finishes the camera preview activity it was built with on any broadcast
 * it receives, without reading the intent.
 */
package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CameraFinishReceiver extends BroadcastReceiver {

    private final Activity_CameraPreview preview;

    CameraFinishReceiver(Activity_CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        preview.finish();
    }
}
