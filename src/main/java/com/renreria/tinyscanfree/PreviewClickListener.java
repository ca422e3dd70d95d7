package com.renreria.tinyscanfree;

import android.os.Message;
import android.view.View;

/**
 * Tap-to-focus on the phone camera's preview: shows the focus rectangle and focuses once. Message
 * 3 ends each tap's focus a second later; the last one restores continuous focus and the shutter.
 */
class PreviewClickListener implements View.OnClickListener {
	final CameraPreviewHandler handler;

	PreviewClickListener(CameraPreviewHandler cameraPreviewHandler) {
		handler = cameraPreviewHandler;
	}

	@Override
	public void onClick(View v) {
		// Taps while focusing is set are ignored, so a tap starts at most one autoFocus until the
		// flag is cleared.
		if (!handler.cameraPreview.focusing) {
			handler.cameraPreview.focusing = true;
			// The shutter is disabled before focusing starts, so no picture can be taken
			// mid-focus.
			handler.cameraPreview.captureButton.setEnabled(false);
			handler.cameraPreview.focusView.showFocusResult(false, false);
			handler.cameraPreview.focusView.setVisibility(View.VISIBLE);
			FocusCallbackImpl callback = new FocusCallbackImpl(this);
			handler.cameraPreview.pendingFocusCallbacks.add(callback);
			handler.cameraPreview.camera.autoFocus(callback);
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessageDelayed(msg, 1000);
		}
	}
}
