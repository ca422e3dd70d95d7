/*
 * Finishes the camera activity when the dialog button is pressed.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class PadCameraFinishClickListener implements DialogInterface.OnClickListener {
	final Activity_PadCamera camera;
	PadCameraFinishClickListener(Activity_PadCamera i)
	{
		camera=i;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		camera.finish();
	}

}
