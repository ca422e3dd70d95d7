/*
 * Dialog button handler that closes the camera preview activity; the button index is ignored, so
 * any button closes it.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class CameraFinishClickListener implements DialogInterface.OnClickListener{
	final Activity_CameraPreview preview;
	CameraFinishClickListener(Activity_CameraPreview preview){
		this.preview=preview;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		preview.finish();
	}
}
