/*
 * OpenCV loader callback that holds the main activity but leaves every manager status to
 * BaseLoaderCallback's default handling.
 */
package com.renreria.tinyscanfree;

import android.content.Context;

import org.opencv.android.BaseLoaderCallback;

class OpenCvLoaderCallback extends BaseLoaderCallback {
	final Activity_Main activity;

	OpenCvLoaderCallback(Activity_Main a, Context c) {
		super(c);
		activity = a;
	}

	@Override
	public void onManagerConnected(int status) {
		super.onManagerConnected(status);
	}
}
