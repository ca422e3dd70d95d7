/*
 * Drives the multi-page processing screen from messages. Code 0 lays out the current page: it
 * builds crop corners, fits the bitmap into the saved photo area and installs a CropImageView.
 * Code 2 reports a bad page. Codes 7 and 11 start processing, and 11 moves to the next page first.
 * Code 12 marks the run finished, opens the edit screen and broadcasts "ExitApp". Most branches
 * first dismiss progressDialog and clear isBusy.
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
import android.widget.Toast;

import com.easyinc.scanner.R;
import com.renreria.views.CropImageView;

// 其他逻辑：处理页切换/进度/完成
class MoreProcessHandler extends Handler {
	final Activity_MoreProcess activity;
	MoreProcessHandler(Activity_MoreProcess j)
	{
		activity=j;
	}
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		case 0:// loadPage
				// The progress dialog is closed and isBusy cleared before the page is laid out.
				if (activity.progressDialog != null) {
					if (activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
				}
				activity.progressDialog = null;
				activity.isBusy = false;

				if (activity.originalBitmap != null) {
					float ImageRatio;
			
					// Crop bounds are scaled by image width / 250. A 1000 px wide bitmap gives a
					// ratio of 4, so a bound of 50 becomes 200.
					ImageRatio = activity.originalBitmap.getWidth()
							/ 250.0F;
					

					int bitWidth = activity.originalBitmap.getWidth();
					int bitHeight = activity.originalBitmap.getHeight();
					// cornerCoords holds four x,y pairs: top-left, top-right, bottom-right,
					// bottom-left. Null or all-zero bounds fall back to the full image corners.
					if (activity.cropBounds == null) {
								activity.cornerCoords[0] = 0;
								activity.cornerCoords[1] = 0;
								activity.cornerCoords[2] = bitWidth;
								activity.cornerCoords[3] = 0;
								activity.cornerCoords[4] = bitWidth;
								activity.cornerCoords[5] = bitHeight;
								activity.cornerCoords[6] = 0;
								activity.cornerCoords[7] = bitHeight;
							} else {
								if ((activity.cropBounds[0] == 0)
										&& (activity.cropBounds[1] == 0)
										&& (activity.cropBounds[2] == 0)
										&& (activity.cropBounds[3] == 0)
										&& (activity.cropBounds[4] == 0)
										&& (activity.cropBounds[5] == 0)
										&& (activity.cropBounds[6] == 0)
										&& (activity.cropBounds[7] == 0)) {
									activity.cornerCoords[0] = 0;
									activity.cornerCoords[1] = 0;
									activity.cornerCoords[2] = bitWidth;
									activity.cornerCoords[3] = 0;
									activity.cornerCoords[4] = bitWidth;
									activity.cornerCoords[5] = bitHeight;
									activity.cornerCoords[6] = 0;
									activity.cornerCoords[7] = bitHeight;
								} else {
									for (int i = 0; i < 8; i++) {
										activity.cornerCoords[i] = (int) (activity.cropBounds[i] * ImageRatio);
									}
								}
							}

					// create initial crop quadrangle
					// from most-recent or default
					activity.topLeftPoint = new Point(activity.cornerCoords[0],
							activity.cornerCoords[1]);
					activity.topRightPoint = new Point(activity.cornerCoords[2],
							activity.cornerCoords[3]);
					activity.bottomRightPoint = new Point(
							activity.cornerCoords[4], activity.cornerCoords[5]);
					activity.bottomLeftPoint = new Point(
							activity.cornerCoords[6], activity.cornerCoords[7]);

					// compute scale so the image fits the available area

					float imageHeight = activity.preferences.getFloat(
							"photosheight", 0.0F);
					float imageWidth = activity.preferences.getFloat(
							"photoswidth", 0.0F);
					// The stored photo area may have been measured in
					// the other orientation, so width and height are swapped and adjusted for the
					// save button and status bar.
					if (activity.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						// In portrait, a stored width larger than the height is swapped. With 1200
						// x 700 stored, a 100 px button and a 50 px status bar, width becomes 700
						// + 100 + 50 = 850 and height becomes 1200 - 100 + 50 = 1150.
						if (imageWidth > imageHeight) {
							float temp = imageWidth;
							imageWidth = imageHeight
									+ activity.saveButton.getMeasuredHeight()
									+ activity.getStatusBarHeight();
							imageHeight = temp
									- activity.saveButton.getMeasuredHeight()
									+ activity.getStatusBarHeight();
						}
						if ((activity.originalBitmap.getHeight() > imageHeight)
								|| (activity.originalBitmap.getWidth() > imageWidth)) {
						
							// Height is fitted first, then width if it still overflows. A 2000 x
							// 3000 bitmap in an 850 x 1150 area gets 1150 / 3000 ≈ 0.383, giving a
							// width of about 767, which fits, so that scale stays.
							activity.zoomScale = imageHeight
									/ activity.originalBitmap.getHeight();
							float newWidth = activity.originalBitmap.getWidth()
									* activity.zoomScale;
							if (newWidth > imageWidth)
								activity.zoomScale = imageWidth
										/ activity.originalBitmap.getWidth();

					
							Matrix mMatrix = new Matrix();
							mMatrix.postScale(activity.zoomScale,
									activity.zoomScale);

							try {
								activity.croppedBitmap = Bitmap
										.createBitmap(
												activity.originalBitmap,
												0,
												0,
												Math.max(
														1,
														activity.originalBitmap
																.getWidth()),
												Math.max(
														1,
														activity.originalBitmap
																.getHeight()),
												mMatrix, true);
							} catch (Exception e) {
							}

							// The corners are scaled by the same zoomScale so they stay on the
							// same image points in the smaller bitmap.
							for (int i = 0; i < 8; i++) {
								activity.cornerCoords[i] = (int) (activity.cornerCoords[i] * activity.zoomScale);
							}

							activity.topLeftPoint = new Point(
									activity.cornerCoords[0],
									activity.cornerCoords[1]);
							activity.topRightPoint = new Point(
									activity.cornerCoords[2],
									activity.cornerCoords[3]);
							activity.bottomRightPoint = new Point(
									activity.cornerCoords[4],
									activity.cornerCoords[5]);
							activity.bottomLeftPoint = new Point(
									activity.cornerCoords[6],
									activity.cornerCoords[7]);
							try {
								// add self contained custom view class
								activity.cropView = new CropImageView(
										activity.context,
										activity.croppedBitmap,
										activity.topLeftPoint,
										activity.topRightPoint,
										activity.bottomRightPoint,
										activity.bottomLeftPoint);
								// Removing the old views first means the page holds only the new
								// crop view.
								activity.pageLayout.removeAllViewsInLayout();
								activity.pageLayout.addView(activity.cropView);
							} catch (Exception exc) {
								exc.printStackTrace();
							}

						} else {
							// When the bitmap already fits, it is used unscaled and the corners
							// are left as computed above.
							activity.croppedBitmap = activity.originalBitmap;
							try {
								activity.cropView = new CropImageView(
										activity.context,
										activity.croppedBitmap,
										activity.topLeftPoint,
										activity.topRightPoint,
										activity.bottomRightPoint,
										activity.bottomLeftPoint);

								activity.pageLayout.removeAllViewsInLayout();
								activity.pageLayout.addView(activity.cropView);
							} catch (Exception exc) {
								exc.printStackTrace();
							}
						}

					} else if (activity.context.getResources()
							.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// Unlike the portrait branch, the status bar
						// height is subtracted from both dimensions here.
						float temp = imageWidth;
						// In landscape, the swap happens when height is at least width. With 700 x
						// 1200 stored, a 100 px button and a 50 px status bar, width becomes 1200
						// + 100 - 50 = 1250 and height becomes 700 - 100 - 50 = 550.
						if (!(imageHeight < imageWidth)) {
							imageWidth = imageHeight
									+ activity.saveButton.getMeasuredHeight()
									- activity.getStatusBarHeight();
							imageHeight = temp
									- activity.saveButton.getMeasuredHeight()
									- activity.getStatusBarHeight();
						}

						if ((activity.originalBitmap.getHeight() > imageHeight)
								|| (activity.originalBitmap.getWidth() > imageWidth)) {
							activity.zoomScale = imageHeight
									/ activity.originalBitmap.getHeight();
							float newWidth = activity.originalBitmap.getWidth()
									* activity.zoomScale;
							if (newWidth > imageWidth)
								activity.zoomScale = imageWidth
										/ activity.originalBitmap.getWidth();

			
							Matrix m = new Matrix();
							m.postScale(activity.zoomScale, activity.zoomScale);
							activity.croppedBitmap = Bitmap.createBitmap(
									activity.originalBitmap, 0, 0,
									activity.originalBitmap.getWidth(),
									activity.originalBitmap.getHeight(), m,
									true);

						
							for (int i = 0; i < 8; i++) {
								activity.cornerCoords[i] = (int) (activity.cornerCoords[i] * activity.zoomScale);
							}
							// create initial crop quadrangle
							// from most-recent or default

							activity.topLeftPoint = new Point(
									activity.cornerCoords[0],
									activity.cornerCoords[1]);
							activity.topRightPoint = new Point(
									activity.cornerCoords[2],
									activity.cornerCoords[3]);
							activity.bottomRightPoint = new Point(
									activity.cornerCoords[4],
									activity.cornerCoords[5]);
							activity.bottomLeftPoint = new Point(
									activity.cornerCoords[6],
									activity.cornerCoords[7]);

							try {
								// add self contained custom view class
								activity.cropView = new CropImageView(
										activity.context,
										activity.croppedBitmap,
										activity.topLeftPoint,
										activity.topRightPoint,
										activity.bottomRightPoint,
										activity.bottomLeftPoint);

								activity.pageLayout.removeAllViewsInLayout();
								activity.pageLayout.addView(activity.cropView);
							} catch (Exception exc) {
								exc.printStackTrace();
							}

						} else {
							activity.croppedBitmap = activity.originalBitmap;

							try {
								// add self contained custom view class
								activity.cropView = new CropImageView(
										activity.context,
										activity.croppedBitmap,
										activity.topLeftPoint,
										activity.topRightPoint,
										activity.bottomRightPoint,
										activity.bottomLeftPoint);

								activity.pageLayout.removeAllViewsInLayout();
								activity.pageLayout.addView(activity.cropView);
							} catch (Exception exc) {
								exc.printStackTrace();
							}
						}
					}
				}

				// pageIndex is zero-based, so the first of three pages shows "1/3".
				activity.pageLabel.setText((activity.pageIndex+1) + "/"
						+ activity.app.getPageNames().size());
				// On the last page, the save button gets the arrow image, in the tablet or phone
				// variant.
				if(activity.pageIndex == activity.app.getPageNames().size()-1)
				{
					if(activity.app.isTablet())
					{
						activity.saveButton.setImageResource(R.drawable.moreimage_right_jiaotou_pad);
					}
					else
					{
						activity.saveButton.setImageResource(R.drawable.moreimage_right_jiaotou);
					}
				}

			break;

		case 2:
			if (activity.progressDialog != null) {
				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
			}
			activity.progressDialog = null;
			activity.isBusy = false;
			// The page failed to lay out: layoutReady is cleared and a centred toast is shown.
			activity.layoutReady = false;

			// user: page layout failure
			Toast toast9 = Toast.makeText(activity.context, activity
					.getResources().getString(R.string.imageisincorrext),
					Toast.LENGTH_SHORT);
			toast9.setGravity(Gravity.CENTER, 0, 0);
			toast9.show();

			break;


		case 7:
			activity.startProcessing();
			break;

		case 11: //处理完毕并准备处理下一页
			if (activity.progressDialog != null) {
				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
			}
			activity.progressDialog = null;
			activity.isBusy = false;
			activity.workerThread = null;

			// workerThread is cleared and pageIndex advanced before processing restarts on the
			// next page.
			activity.pageIndex++;
			activity.startProcessing();
			break;
			
		case 12: //一次性处理完毕
			if (activity.progressDialog != null) {
				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
			}
			activity.progressDialog = null;
			activity.isBusy = false;
			activity.workerThread = null;
			
			// The app flags are set before Activity_EditPhoto starts in edit mode. The "ExitApp"
			// broadcast then goes out to receivers registered for it.
			activity.app.setProcessFinished(true);
			activity.app.setNewPhotoAdded(true);
			Intent intent = new Intent(activity.context, Activity_EditPhoto.class);
			intent.putExtra("edit", true);
			activity.app.setEditMode(true);		
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			Intent finishintent = new Intent();
			finishintent.setAction("ExitApp");
			activity.sendBroadcast(finishintent);	
			break;
			
		}
		// The base Handler runs for every code, including ones no case matches.
		super.handleMessage(msg);
	}
	
}
