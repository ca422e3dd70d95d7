/*
 * Dismisses a dialog shown by the camera preview screen. Whichever button is pressed, the dialog
 * is cancelled and nothing else happens.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class CameraPreviewDialogListener implements DialogInterface.OnClickListener {
	
	final Activity_CameraPreview cameraActivity;
	
	CameraPreviewDialogListener(Activity_CameraPreview cameraActivity){
		this.cameraActivity = cameraActivity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		arg0.cancel();
	}

}
