/*
 * Runs on the thread that owns this Handler and turns messages from DetectImageRunnable into
 * screen changes, with all state kept in fields of the shared Activity_Detect. Codes 1010 and 1011
 * put a rotated preview into imageLayout while detection is still running. Code 0 then hides the
 * progress bar, maps pointsArray onto originBitmap as four corner points, shrinks the bitmap and
 * points to the screen size stored in prefs, and puts a CropImageView in place of the preview.
 * Code 2 reports an image that could not be read, and code 7 starts detection again.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrevio.tools.BitmapUtils;
import com.easyinc.scanner.R;
import com.renreria.views.CropImageView;

class DetectMessageHandler extends Handler {
	final Activity_Detect detectActivity;
	
	DetectMessageHandler(Activity_Detect activity) {
		this.detectActivity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// Sent by the worker once the file at getImagePath() has proven readable; the handler
		// decodes its own small copy here because the worker recycles its copy right after sending
		// this code.
		case 1010: {
			detectActivity.previewBitmap = BitmapUtils.decodeSampledFile(
						detectActivity.app.getImagePath(), 300, 400);
			// Scale is applied before rotation, so a 300 by 225 sample becomes 1200 by 900, and
			// with a rotation of 90 it is shown as 900 by 1200.
			Matrix matrix = new Matrix();
			matrix.postScale(4f, 4f);
			matrix.postRotate(detectActivity.rotation);

			try {
				detectActivity.previewBitmap = Bitmap
						.createBitmap(detectActivity.previewBitmap, 0, 0,
								detectActivity.previewBitmap.getWidth(), detectActivity.previewBitmap.getHeight(),
								matrix, true);
			} catch (Exception e) {
				e.printStackTrace();
				// The retry starts from an empty matrix, so its scale and rotation take the place of
				// the earlier ones; when it fails too, the preview stays as it was decoded.
				matrix.reset();
				matrix.postScale(6f, 6f);
				matrix.postRotate(detectActivity.rotation);
				try {
					detectActivity.previewBitmap = Bitmap
							.createBitmap(detectActivity.previewBitmap, 0, 0,
									detectActivity.previewBitmap.getWidth(), detectActivity.previewBitmap.getHeight(),
									matrix, true);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			// The preview cases clear imageLayout before adding, so it holds one view at a time;
			// case 0 later swaps this preview for the crop view.
			ImageView photo = new ImageView(detectActivity.context);
			photo.setImageBitmap(detectActivity.previewBitmap);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			detectActivity.imageLayout.removeAllViewsInLayout();
			detectActivity.imageLayout.addView(photo, params);

			break;
		}
		// Uses the originBitmap that the worker decoded from the Uri and only rotates it, with no
		// scaling; any exception, such as a null originBitmap, is logged and imageLayout is left
		// as it was.
		case 1011:
			try {
				Matrix matrix2 = new Matrix();
				matrix2.postRotate(detectActivity.rotation);
				detectActivity.previewBitmap = Bitmap
						.createBitmap(detectActivity.originBitmap, 0, 0,
								detectActivity.originBitmap.getWidth(), detectActivity.originBitmap.getHeight(),
								matrix2, true);
				ImageView photo2 = new ImageView(detectActivity.context);
				photo2.setImageBitmap(detectActivity.previewBitmap);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				detectActivity.imageLayout.removeAllViewsInLayout();
				detectActivity.imageLayout.addView(photo2, params2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 0:
			// Update UI now that process is complete
			detectActivity.progressBar.setVisibility(View.GONE);
			// When the worker was interrupted or failed before decoding, originBitmap is null and
			// only the progress bar is hidden.
			if (detectActivity.originBitmap != null) {
				// Use the autodetected corner points if autodetection was
				// successful
				float scaleFactor = detectActivity.originBitmap.getWidth()/250.0f;
				int originalWidth = detectActivity.originBitmap.getWidth();
				int originalHeight = detectActivity.originBitmap.getHeight();
				// coords holds four x,y pairs in the order top-left, top-right, bottom-right,
				// bottom-left, as both full-image fallbacks show.
				if (detectActivity.pointsArray == null) {
					// No corner points returned, use the outer corners (full image)
					detectActivity.coords[0] = 0;
					detectActivity.coords[1] = 0;
					detectActivity.coords[2] = originalWidth;
					detectActivity.coords[3] = 0;
					detectActivity.coords[4] = originalWidth;
					detectActivity.coords[5] = originalHeight;
					detectActivity.coords[6] = 0;
					detectActivity.coords[7] = originalHeight;
				} else if (detectActivity.pointsArray[0] == 0
						&& detectActivity.pointsArray[1] == 0
						&& detectActivity.pointsArray[2] == 0
						&& detectActivity.pointsArray[3] == 0
						&& detectActivity.pointsArray[4] == 0
						&& detectActivity.pointsArray[5] == 0
						&& detectActivity.pointsArray[6] == 0
						&& detectActivity.pointsArray[7] == 0) {
					// If all the corner points are 0, autodetection failed
					// Set the corner point as the outside bounds (full image)
					detectActivity.coords[0] = 0;
					detectActivity.coords[1] = 0;
					detectActivity.coords[2] = originalWidth;
					detectActivity.coords[3] = 0;
					detectActivity.coords[4] = originalWidth;
					detectActivity.coords[5] = originalHeight;
					detectActivity.coords[6] = 0;
					detectActivity.coords[7] = originalHeight;
				} else {
					// Otherwise, autodetection succeeded, use the values
					// returned from that function
					for (int i = 0; i < 8; i++) {
						// The cast drops any fraction, so a product of 240.9 becomes 240.
						detectActivity.coords[i] = (int) (detectActivity.pointsArray[i] * scaleFactor);
					}
				}

				// Set the corners of the image in the crop view
				detectActivity.cornerPoint1 = new Point(detectActivity.coords[0],
						detectActivity.coords[1]);
				detectActivity.cornerPoint2 = new Point(detectActivity.coords[2],
						detectActivity.coords[3]);
				detectActivity.cornerPoint3 = new Point(detectActivity.coords[4],
						detectActivity.coords[5]);
				detectActivity.cornerPoint4 = new Point(detectActivity.coords[6],
						detectActivity.coords[7]);
				// Scale the bitmap to be shown in the CropImageView
				float sWidth = detectActivity.prefs.getFloat("photoswidth", 0);
				float sHeight = detectActivity.prefs.getFloat("photosheight", 0);

				// The stored sizes may have been saved in the other orientation; when width
				// exceeds height they are swapped and adjusted by the save button and status bar
				// heights. With 1920 by 1080 stored, a 150 button and a 60 status bar, newWidth is
				// 60 + 1080 + 150 = 1290 and newHeight is 1920 - 150 + 60 = 1830.
				if (detectActivity.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					float newWidth;
					float newHeight;
					if (sWidth > sHeight) {
						float padheight = sHeight
								+ detectActivity.saveButton.getMeasuredHeight();

						float newheight = detectActivity.getStatusBarHeight() + padheight;

						float newwidth = sWidth
								- detectActivity.saveButton.getMeasuredHeight()
								+ detectActivity.getStatusBarHeight();
						newWidth = newheight;
						newHeight = newwidth;
					} else {
						newWidth = detectActivity.prefs.getFloat("photoswidth", 0);
						newHeight = detectActivity.prefs.getFloat("photosheight", 0);
					}
					// A bitmap that already fits is shown as is, without a copy, so the corner
					// points stay in full-size pixels and scale keeps its previous value.
					if (detectActivity.originBitmap.getHeight() <= newHeight
							&& detectActivity.originBitmap.getWidth() <= newWidth) {
						detectActivity.cropBitmap = detectActivity.originBitmap;
						try {
							detectActivity.cropview = new CropImageView(detectActivity.context,
									detectActivity.cropBitmap,
									detectActivity.cornerPoint1,
									detectActivity.cornerPoint2,
									detectActivity.cornerPoint3,
									detectActivity.cornerPoint4);
							LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							detectActivity.imageLayout.removeAllViewsInLayout();
							detectActivity.imageLayout.addView(detectActivity.cropview, params3);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// Fits the height first, then the width if the result is still too wide: a
						// 3000 by 4000 bitmap in 1290 by 1830 gives 1830 / 4000 = 0.4575, then
						// 3000 × 0.4575 = 1372.5 exceeds 1290, so scale becomes 1290 / 3000 = 0.43
						// and the copy is 1290 by 1720.
						float originalHeight1 = (float) detectActivity.originBitmap
								.getHeight();
						float real_originalHeight = originalHeight1;
						float deltaHeight = newHeight;
						float scaleHeight = deltaHeight
								/ real_originalHeight;
						detectActivity.scale = scaleHeight;

						float originalWidth1 = detectActivity.originBitmap
								.getWidth()  * detectActivity.scale;


						if (originalWidth1 > newWidth) {
							deltaHeight = newWidth;
							scaleHeight = deltaHeight
									/ detectActivity.originBitmap.getWidth();
							detectActivity.scale = scaleHeight;

						}
						Matrix matrix = new Matrix();
						matrix.postScale(detectActivity.scale, detectActivity.scale);
						// A failure here, for example when a scale of 0 leaves a side with no
						// pixels, opens Activity_Main and finishes this activity.
						try {
							detectActivity.cropBitmap = Bitmap
									.createBitmap(detectActivity.originBitmap, 0,
											0, Math.max(1, originalWidth),
											Math.max(1, originalHeight), matrix,
											true);
						} catch (Exception e) {
							e.printStackTrace();
							Intent intent = new Intent();
							intent.setClass(detectActivity.context,
									Activity_Main.class);
							detectActivity.startActivity(intent);
							detectActivity.finish();
						}

						// Convert the image corners points (which were
						// relative to the full size bitmap)
						// to the coordinates for the smaller bitmap ONLY if
						// we're going to use the scaled image
						for (int i = 0; i < 8; i++) {
							// The compound assignment multiplies as float and truncates back to
							// int, so 240 × 0.43 = 103.2 is stored as 103; the Points must be
							// rebuilt afterwards because the earlier ones hold the unscaled
							// values.
							detectActivity.coords[i] *= detectActivity.scale;
						}

						detectActivity.cornerPoint1 = new Point(
								detectActivity.coords[0], detectActivity.coords[1]);
						detectActivity.cornerPoint2 = new Point(
								detectActivity.coords[2], detectActivity.coords[3]);
						detectActivity.cornerPoint3 = new Point(
								detectActivity.coords[4], detectActivity.coords[5]);
						detectActivity.cornerPoint4 = new Point(
								detectActivity.coords[6], detectActivity.coords[7]);

						try {
							detectActivity.cropview = new CropImageView(detectActivity.context,
									detectActivity.cropBitmap,
									detectActivity.cornerPoint1,
									detectActivity.cornerPoint2,
									detectActivity.cornerPoint3,
									detectActivity.cornerPoint4);
							LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							detectActivity.imageLayout.removeAllViewsInLayout();
							detectActivity.imageLayout.addView(detectActivity.cropview, params3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (detectActivity.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					float newWidth;
					float newHeight = sHeight;
					if (sHeight < sWidth) {
						newWidth = sWidth;
					} else {
						newWidth = sHeight
								+ detectActivity.saveButton.getMeasuredHeight()
								- detectActivity.getStatusBarHeight();

						newHeight = sWidth
								- detectActivity.saveButton.getMeasuredHeight()
								- detectActivity.getStatusBarHeight();
					}

					if (detectActivity.originBitmap.getHeight() <= newHeight
							&& detectActivity.originBitmap.getWidth() <= newWidth) {
						detectActivity.cropBitmap = detectActivity.originBitmap;
						try {
							detectActivity.cropview = new CropImageView(detectActivity.context,
									detectActivity.cropBitmap,
									detectActivity.cornerPoint1,
									detectActivity.cornerPoint2,
									detectActivity.cornerPoint3,
									detectActivity.cornerPoint4);
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							detectActivity.imageLayout.removeAllViewsInLayout();
							detectActivity.imageLayout.addView(detectActivity.cropview, params2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						float originalHeight1 = detectActivity.originBitmap
								.getHeight();
						float real_originalHeight = originalHeight1;
						float deltaHeight = newHeight;
						float scaleHeight = deltaHeight
								/ real_originalHeight;
						detectActivity.scale = scaleHeight;

						float originalWidth1 = detectActivity.originBitmap
								.getWidth()  * detectActivity.scale;


						// Same two-step fit as in portrait: the width check only lowers scale, so
						// both sides end up within newWidth by newHeight.
						if (originalWidth1 > newWidth) {
							deltaHeight = newWidth;
							scaleHeight = deltaHeight
									/ detectActivity.originBitmap.getWidth();
							detectActivity.scale = scaleHeight;

						}
						Matrix matrix = new Matrix();
						matrix.postScale(detectActivity.scale, detectActivity.scale);
						// Unlike the portrait branch, this call has no try block, so any exception
						// it throws propagates out of handleMessage.
						detectActivity.cropBitmap = Bitmap
								.createBitmap(detectActivity.originBitmap, 0, 0,
										originalWidth, originalHeight, matrix,
										true);

						// Convert the image corner points to the coordinates for the smaller bitmap
						for (int i = 0; i < 8; i++) {
							detectActivity.coords[i] *= detectActivity.scale;
						}

						// Set the corners of the image in the crop view
						detectActivity.cornerPoint1 = new Point(detectActivity.coords[0],
								detectActivity.coords[1]);
						detectActivity.cornerPoint2 = new Point(detectActivity.coords[2],
								detectActivity.coords[3]);
						detectActivity.cornerPoint3 = new Point(
								detectActivity.coords[4], detectActivity.coords[5]);
						detectActivity.cornerPoint4 = new Point(
								detectActivity.coords[6], detectActivity.coords[7]);

						try {
							detectActivity.cropview = new CropImageView(detectActivity.context,
									detectActivity.cropBitmap,
									detectActivity.cornerPoint1,
									detectActivity.cornerPoint2,
									detectActivity.cornerPoint3,
									detectActivity.cornerPoint4);
							LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							detectActivity.imageLayout.removeAllViewsInLayout();
							detectActivity.imageLayout.addView(detectActivity.cropview, params22);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;

		// Lets other code restart detection on this thread through startDetect.
		case 7:

			detectActivity.startDetect();
			break;
			// Sent by the worker when neither a readable path nor a Uri gives an image; the worker
			// returns right after, so no code 0 follows and the toast is the only result.
			case 2: {
			detectActivity.progressBar.setVisibility(View.GONE);
			Toast toast = Toast.makeText(detectActivity.context, detectActivity.getResources().getString(R.string.imageisincorrext), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		}
		}


		// Runs after every code, including ones the switch does not list; the base Handler
		// implementation does nothing.
		super.handleMessage(msg);



	}
}
