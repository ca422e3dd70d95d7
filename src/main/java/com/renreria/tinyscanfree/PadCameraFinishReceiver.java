package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the camera activity when a broadcast it is registered for arrives.
 */
class PadCameraFinishReceiver extends BroadcastReceiver {
	final Activity_PadCamera camera;
	PadCameraFinishReceiver(Activity_PadCamera i)
	{
		camera=i;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		camera.finish();
	}

}
