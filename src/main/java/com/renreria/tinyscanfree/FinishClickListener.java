package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final Activity_PadCamera camera;
	FinishClickListener(Activity_PadCamera i)
	{
		camera=i;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Dialog button that closes the camera activity.
		camera.finish();
	}

}
