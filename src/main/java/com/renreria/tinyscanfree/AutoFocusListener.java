/*
 * Reports an auto-focus result to the camera screen: it records the result in isFocusing and shows
 * it on the focus indicator.
 */
package com.renreria.tinyscanfree;

import android.hardware.Camera;

// 自动对焦监听器
class AutoFocusListener implements Camera.AutoFocusCallback {

	final TapToFocusListener owner;
	AutoFocusListener(TapToFocusListener listener)
	{
		owner=listener;
	}
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// A failed focus leaves isFocusing false, and showFocusResult draws success or failure on
		// the indicator.
		owner.handler.camera.isFocusing = success;
		owner.handler.camera.focusView.showFocusResult(true, success);

	}
}
