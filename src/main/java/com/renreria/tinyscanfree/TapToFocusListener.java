package com.renreria.tinyscanfree;

import android.os.Message;
import android.view.View;

/**
 * Tap-to-focus on the pad camera's preview: shows the focus rectangle and focuses once. Message 3
 * ends each tap's focus a second later; the last one restores continuous focus and the shutter.
 */
class TapToFocusListener implements View.OnClickListener {
	final CameraHandler handler;

	TapToFocusListener(CameraHandler cameraHandler) {
		handler = cameraHandler;
	}

	@Override
	public void onClick(View v) {
		// Taps during a running focus are ignored, so only one autoFocus is outstanding at a time.
		if (!handler.camera.isFocusing) {
			handler.camera.isFocusing = true;
			// The shutter stays off until message 3 ends the focus.
			handler.camera.captureButton.setEnabled(false);
			// false, false draws the rectangle white: the focus is still running.
			handler.camera.focusView.showFocusResult(false, false);
			handler.camera.focusView.setVisibility(View.VISIBLE);
			AutoFocusListener callback = new AutoFocusListener(this);
			handler.camera.pendingFocusCallbacks.add(callback);
			handler.camera.camera.autoFocus(callback);
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessageDelayed(msg, 1000);
		}
	}
}
