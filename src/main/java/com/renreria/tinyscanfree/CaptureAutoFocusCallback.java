/*
 * Runs when autofocus completes: it shows the focus result on the preview's focus view, then
 * captures a still picture whether or not focus succeeded.
 */
package com.renreria.tinyscanfree;

import android.hardware.Camera;

class CaptureAutoFocusCallback implements Camera.AutoFocusCallback{
	final Activity_CameraPreview preview;
	CaptureAutoFocusCallback(Activity_CameraPreview preview){
		this.preview=preview;
	}
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		preview.focusView.showFocusResult(true, success);
		//聚焦结束后拍照
		try{
			camera.takePicture(null, null, preview.pictureCallback);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
