/*
 * Receives the captured JPEG bytes, stops the preview and flags the app as fed from the camera. A
 * single shot is saved by the preview activity; in batch mode the shot is written on a background
 * thread instead.
 */
package com.renreria.tinyscanfree;

import android.hardware.Camera;
import android.view.View;

class CapturePictureCallback implements Camera.PictureCallback{
	final Activity_CameraPreview preview;
	CapturePictureCallback(Activity_CameraPreview preview){
		this.preview=preview;
	}
	@Override
	public void onPictureTaken(byte[] data, Camera c){
		c.setPreviewCallback(null);
		c.stopPreview();
		preview.app.setFromCamera(true);
		if (!preview.batchMode){
			if(preview.focusView!=null)
				preview.focusView.setVisibility(View.INVISIBLE);
			preview.saveImage(data);
		}else{
			// The progress view is shown before the thread starts, and SaveJpegTask ends by
			// posting a message to the preview's handler.
			preview.progressView.setVisibility(View.VISIBLE);
			preview.saveThread=new Thread(new SaveJpegTask(this,data));
			preview.saveThread.start();
		}
	}
}
