/*
 * Orders camera sizes by pixel area, smallest first, so that sorting a list of sizes puts the
 * smallest area at the front.
 */
package com.renreria.tinyscanfree;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator<Camera.Size> {
	final Activity_CameraPreview owner;

	CameraSizeComparator(Activity_CameraPreview a_CameraPreview) {
		owner=a_CameraPreview;
	}

	public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
		// The result is the difference of the two areas: 640x480 against 1280x720 gives 307200 -
		// 921600 = -614400, so the first size sorts earlier.
		return (lhs.width * lhs.height) - (rhs.width * rhs.height);
	}
	@Override
	public int compare(Camera.Size lhs, Camera.Size rhs) {
		return compareSizes(lhs, rhs);
	}

}
