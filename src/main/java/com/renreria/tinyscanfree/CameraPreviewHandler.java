/*
 * Applies camera-preview changes to an Activity_CameraPreview, picked by msg.what, on the looper
 * of the thread that built this Handler. Code 0 turns the capture and flash buttons toward a new
 * orientation. Codes 2 and 3 end focusing and restore continuous-picture focus. Code 4 builds the
 * preview and focus views once a camera exists, or frees the camera if the activity was already
 * released. Codes 5 and 6 finish a save, either opening Activity_Detect or updating the page count
 * and thumbnail. All state lives in the activity's fields, which each case reads and writes
 * directly.
 */
package com.renreria.tinyscanfree;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrevio.tools.BitmapUtils;
import com.renreria.views.FocusView;

import java.io.File;

class CameraPreviewHandler extends Handler {
	/**
	 * The activity whose views, camera and flags every case works on; the handler keeps no state
	 * of its own.
	 */
	final Activity_CameraPreview cameraPreview;
	
	CameraPreviewHandler(Activity_CameraPreview ac) {
		cameraPreview = ac;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void handleMessage(Message msg) {
		// Any exception in a case is caught and printed here, and skips the rest of that case and
		// the super call.
		try {
			switch (msg.what) {
			case 0:
				int deviceOrientation = 0;
				ObjectAnimator rotateAnimator1 = null;
				ObjectAnimator rotateAnimator2 = null;

				// The old orientation is kept because each rotation below is derived from the
				// change between old and new.
				cameraPreview.previousOrientation = cameraPreview.orientation;
				try {
					// The offset shifts the raw device quarter-turn; e.g. deviceOrientation 0 with
					// offset 1 gives -1, which maps to 3 below.
					deviceOrientation = cameraPreview.deviceOrientation - cameraPreview.orientationOffset;
				} catch (Exception e) {
				}
				
				// map negative differences onto the 0..3 quarter-turn range
				if (deviceOrientation == -1) {
					cameraPreview.orientation = 3;
				} else if (deviceOrientation == -2) {
					cameraPreview.orientation = 2;
				} else if (deviceOrientation == -3) {
					cameraPreview.orientation = 1;
				} else {
					// Results 0 to 3 pass through; any other value, such as 4 or -4, matches no
					// branch below, so nothing animates though orientation still takes that value.
					cameraPreview.orientation = deviceOrientation;
				}

				// The general rule turns each button by -(previous - current) quarter turns from
				// the capture button's current angle; e.g. going from 2 to 1 gives -(2 - 1) * 90 =
				// -90 degrees.
				if (cameraPreview.orientation == 0) {
					// The rule would give -(3 - 0) * 90 = -270 here, so the wrap from 3 to 0 is a
					// single +90 turn instead.
					if (cameraPreview.previousOrientation == 3) {
						rotateAnimator1 = ObjectAnimator.ofFloat(cameraPreview.captureButton, "rotation", new float[] { cameraPreview.captureButton.getRotation(), cameraPreview.captureButton.getRotation() + 90f });
						// Both animations take their start and end angles from the capture button,
						// so the flash button ends at the same angle as the capture button.
						rotateAnimator2 = ObjectAnimator.ofFloat(cameraPreview.flashButton, "rotation", new float[] { cameraPreview.captureButton.getRotation(), cameraPreview.captureButton.getRotation() + 90f });
					} else {
						rotateAnimator1 = ObjectAnimator.ofFloat(cameraPreview.captureButton, "rotation", new float[] { cameraPreview.captureButton.getRotation(),
								cameraPreview.captureButton.getRotation() - (cameraPreview.previousOrientation - cameraPreview.orientation) * 90 });
						rotateAnimator2 = ObjectAnimator.ofFloat(cameraPreview.flashButton, "rotation", new float[] { cameraPreview.captureButton.getRotation(),
								cameraPreview.captureButton.getRotation() - (cameraPreview.previousOrientation - cameraPreview.orientation) * 90 });
					}
				} else if (cameraPreview.orientation == 1) {
					rotateAnimator1 = ObjectAnimator.ofFloat(
							cameraPreview.captureButton,
							"rotation",
							new float[] { cameraPreview.captureButton.getRotation(),
									cameraPreview.captureButton.getRotation() - (cameraPreview.previousOrientation - cameraPreview.orientation) * 90 });
					rotateAnimator2 = ObjectAnimator.ofFloat(
							cameraPreview.flashButton,
							"rotation",
							new float[] { cameraPreview.captureButton.getRotation(),
									cameraPreview.captureButton.getRotation() - (cameraPreview.previousOrientation - cameraPreview.orientation) * 90 });
				} else if (cameraPreview.orientation == 2) {
					rotateAnimator1 = ObjectAnimator.ofFloat(
							cameraPreview.captureButton,
							"rotation",
							new float[] { cameraPreview.captureButton.getRotation(),
									cameraPreview.captureButton.getRotation() - (cameraPreview.previousOrientation - cameraPreview.orientation) * 90 });
					rotateAnimator2 = ObjectAnimator.ofFloat(
							cameraPreview.flashButton,
							"rotation",
							new float[] { cameraPreview.captureButton.getRotation(),
									cameraPreview.captureButton.getRotation() - (cameraPreview.previousOrientation - cameraPreview.orientation) * 90 });
				} else if (cameraPreview.orientation == 3) {
					// Likewise, going from 0 to 3 would give +270 by the rule, so a single -90
					// turn is used.
					if (cameraPreview.previousOrientation == 0) {
						rotateAnimator1 = ObjectAnimator.ofFloat(cameraPreview.captureButton, "rotation", new float[] { cameraPreview.captureButton.getRotation(), cameraPreview.captureButton.getRotation() - 90f });
						rotateAnimator2 = ObjectAnimator.ofFloat(cameraPreview.flashButton, "rotation", new float[] { cameraPreview.captureButton.getRotation(), cameraPreview.captureButton.getRotation() - 90f });
					} else {
						rotateAnimator1 = ObjectAnimator.ofFloat(cameraPreview.captureButton, "rotation", new float[] { cameraPreview.captureButton.getRotation(),
								cameraPreview.captureButton.getRotation() - (cameraPreview.previousOrientation - cameraPreview.orientation) * 90 });
						rotateAnimator2 = ObjectAnimator.ofFloat(cameraPreview.flashButton, "rotation", new float[] { cameraPreview.captureButton.getRotation(),
								cameraPreview.captureButton.getRotation() - (cameraPreview.previousOrientation - cameraPreview.orientation) * 90 });
					}
				}

				// Both animators are null only when orientation fell outside 0 to 3; otherwise
				// they start together as one set.
				if (rotateAnimator1 != null && rotateAnimator2 != null) {
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.play(rotateAnimator1).with(rotateAnimator2);
					animatorSet.start();
				}
				break;
			// Ends a focus pass: capture is re-enabled, the focus marker is hidden, and the camera
			// returns to continuous-picture focus where it lists that mode; setParameters is what
			// applies the changed copy.
			case 2:
				cameraPreview.captureButton.setEnabled(true);
				if (cameraPreview.focusView != null) {
					cameraPreview.focusView.setVisibility(View.INVISIBLE);
				}
				if (cameraPreview.camera != null) {
					Camera.Parameters cameraParameters = cameraPreview.camera.getParameters();
					
					if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
						cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					}
					cameraPreview.camera.setParameters(cameraParameters);	
				}

				break;
			case 3:
				// A null list makes this case do nothing. Each code 3 retires the oldest pending
				// focus callback, and the focus UI is reset and focusing cleared only when none
				// remain. On an empty list remove(0) throws, and the outer catch prints it,
				// skipping the reset.
				if (cameraPreview.pendingFocusCallbacks != null) {
						cameraPreview.pendingFocusCallbacks.remove(0);
						if (cameraPreview.pendingFocusCallbacks.isEmpty()) {
							cameraPreview.captureButton.setEnabled(true);
							if (cameraPreview.focusView != null) {
								cameraPreview.focusView.setVisibility(View.INVISIBLE);
							}
							if (cameraPreview.camera != null) {
								Camera.Parameters cameraParameters = cameraPreview.camera.getParameters();
								
								if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
									cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
								}
								cameraPreview.camera.setParameters(cameraParameters);	
							}
							
							cameraPreview.focusing = false;
						}
					}
				break;
			case 4:
				if (cameraPreview.camera != null) {
					// If the activity was released before this message arrived, the camera is
					// freed and cleared instead of being attached to new views.
					if (cameraPreview.released) {
						if (cameraPreview.camera != null) {
							cameraPreview.camera.release();
						}
						cameraPreview.camera = null;
					} else {
						// The preview surface goes in before the focus view, so the RelativeLayout
						// draws the focus view over it; the marker starts hidden.
						cameraPreview.previewView = cameraPreview.new PreviewSurface(cameraPreview.context);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						cameraPreview.previewContainer.addView(cameraPreview.previewView, layoutParams);
						cameraPreview.focusView = new FocusView(cameraPreview.context);
						cameraPreview.previewContainer.addView(cameraPreview.focusView, layoutParams);
						cameraPreview.focusView.setVisibility(View.INVISIBLE);
						Camera.Parameters cameraParameters = cameraPreview.camera.getParameters();
						// The auto focus mode and the preview's click listener are only set here
						// when the camera lists FOCUS_MODE_AUTO.
						if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
							if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
								cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
							}
							cameraPreview.camera.setParameters(cameraParameters);
							cameraPreview.previewView.setOnClickListener(new PreviewClickListener(this));
						}
						// clear leftover files from the external cache
						File cacheDir = cameraPreview.getExternalCacheDir();
						File[] cacheFiles = cacheDir == null ? null : cacheDir.listFiles();
						// Without a readable cache directory there is nothing to clear, and the
						// capture button is still enabled below.
						for (int i = 0; cacheFiles != null && i < cacheFiles.length; i++) {
							// listFiles is not recursive and delete fails on a non-empty
							// directory, so only top-level files and empty folders are removed; a
							// failed delete is ignored.
							cacheFiles[i].delete();
						}
						// Clickable is restored as well as enabled, since case 5 can leave the
						// button unclickable.
						cameraPreview.captureButton.setEnabled(true);
						cameraPreview.captureButton.setClickable(true);
					}
				}
				break;
			case 5:
				// Code 5 ends a save: the button comes back, the progress view is hidden, and the
				// saveThread reference is dropped.
				cameraPreview.captureButton.setEnabled(true);
				cameraPreview.progressView.setVisibility(View.GONE);
				cameraPreview.saveThread = null;
				// Unless the image came from the gallery, the button is made unclickable before
				// Activity_Detect opens with CLEAR_TOP, so it cannot start another capture
				// meanwhile.
				if (!cameraPreview.fromGallery) {
					cameraPreview.captureButton.setClickable(false);
					Intent intent = new Intent(cameraPreview.context, Activity_Detect.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cameraPreview.startActivity(intent);
				}
				break;
			case 6:
				// Code 6 follows another saved page: the count shows savedFiles.size(), e.g. 3
				// after the third page, and the thumbnail shows the newest file.
				cameraPreview.progressView.setVisibility(View.GONE);
				cameraPreview.saveThread = null;
				cameraPreview.pageCountView.setVisibility(View.VISIBLE);
				cameraPreview.pageCountView.setText(cameraPreview.savedFiles.size() + "");
				cameraPreview.thumbnailView.setVisibility(View.VISIBLE);
				if (cameraPreview.savedFiles.size() > 0) {
					// The old thumbnail is recycled first, and the field is nulled before decoding
					// so that a throw leaves no recycled bitmap in it.
					if (cameraPreview.thumbnail != null && !cameraPreview.thumbnail.isRecycled()) {
						cameraPreview.thumbnail.recycle();
					}
					cameraPreview.thumbnail = null;
					cameraPreview.thumbnail = BitmapUtils.decodeSampledFileRotated(cameraPreview.savedFiles.get(cameraPreview.savedFiles.size() - 1), 100, 100);
					cameraPreview.thumbnailView.setImageBitmap(cameraPreview.thumbnail);
				}
				// Both mode buttons are hidden and the action bar is shown; then startPreview
				// resumes the live preview and capture is re-enabled for the next page.
				cameraPreview.singleModeButton.setVisibility(View.GONE);
				cameraPreview.batchModeButton.setVisibility(View.GONE);
				cameraPreview.actionBar.setVisibility(View.VISIBLE);
				cameraPreview.camera.startPreview();
				cameraPreview.captureButton.setEnabled(true);
				break;
			}
			// Code 1 and any code not handled above reach only this call.
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
