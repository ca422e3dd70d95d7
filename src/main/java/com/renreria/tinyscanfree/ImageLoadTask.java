/*
 * Prepares one page for the crop screen on a worker thread. It decodes the page at pageIndex, caps
 * its pixel count, turns it to the device orientation and writes it back over the page file. A
 * reduced copy goes through closeDarkDetail, blur and stretchContrast into a temporary JPEG.
 * LibImgFun.ImgFunInt reads that JPEG to fill cropBounds, and the file is then deleted. Success
 * sets layoutReady, which the crop buttons need; any failure finishes the activity, and message 0
 * is sent unless the thread is interrupted.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.LibImgFun;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

class ImageLoadTask implements Runnable {
	final Activity_MoreProcess moreProcess;

	ImageLoadTask(Activity_MoreProcess moreProcess) {
		this.moreProcess = moreProcess;
	}

	@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
	public void run() {
		// Nothing in this method clears isBusy; while it is true, MoreProcessClickListener ignores
		// both crop buttons.
		moreProcess.isBusy = true;

		if (moreProcess.workerThread != null
				&& !moreProcess.workerThread.isInterrupted()) {
			try {
				FileInputStream pageInput = new FileInputStream(new File(
						moreProcess.app.getPageNames().get(moreProcess.pageIndex)));
				moreProcess.originalBitmap = BitmapFactory.decodeStream(pageInput);
				pageInput.close();

				ActivityManager am = (ActivityManager) moreProcess.context
						.getSystemService(Context.ACTIVITY_SERVICE);

				// limit the pixel count by the available memory
				int maxSize = am.getLargeMemoryClass() * Activity_MoreProcess.sizeLimit / 8;
				if (maxSize > moreProcess.app.getMaxPixels()) {
					maxSize = moreProcess.app.getMaxPixels();
				}

				// For example, a 4000 x 3000 page (12,000,000 pixels) with maxSize 3,000,000 gets
				// scale sqrt(3,000,000 / 12,000,000) = 0.5 and becomes 2000 x 1500, with the same
				// aspect ratio. Because the test is >=, a page exactly at the limit is also
				// redrawn, at scale 1.
				if (moreProcess.originalBitmap.getWidth()
						* moreProcess.originalBitmap.getHeight() >= maxSize) {
					float scale = (float) Math.sqrt(maxSize
							/ (float) (moreProcess.originalBitmap.getWidth() * moreProcess.originalBitmap
									.getHeight()));
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					moreProcess.originalBitmap = Bitmap.createBitmap(
							moreProcess.originalBitmap, 0, 0,
							moreProcess.originalBitmap.getWidth(),
							moreProcess.originalBitmap.getHeight(), matrix,
							true);
				}

				// Tablets turn against the stored rotation steps, 90 degrees per step. With a
				// flipped rotation, odd step counts turn a further 180 degrees, so 1 step gives
				// -270 instead of -90.
				if (moreProcess.app.isTablet()) {
					if (moreProcess.app.isRotationFlipped()) {
						Matrix matrix = new Matrix();
						if (moreProcess.app.getRotationSteps() == 1
								|| moreProcess.app.getRotationSteps() == 3) {
							matrix.postRotate(-moreProcess.app.getRotationSteps() * 90 - 180);
						} else {
							matrix.postRotate(-moreProcess.app.getRotationSteps() * 90);
						}

						moreProcess.originalBitmap = Bitmap
								.createBitmap(moreProcess.originalBitmap, 0, 0,
										moreProcess.originalBitmap.getWidth(),
										moreProcess.originalBitmap.getHeight(),
										matrix, true);
					} else {
						Matrix matrix = new Matrix();
						matrix.postRotate(-moreProcess.app.getRotationSteps() * 90);
						moreProcess.originalBitmap = Bitmap
								.createBitmap(moreProcess.originalBitmap, 0, 0,
										moreProcess.originalBitmap.getWidth(),
										moreProcess.originalBitmap.getHeight(),
										matrix, true);
					}
				} else if (moreProcess.originalBitmap != null
						&& (moreProcess.originalBitmap.getWidth() > moreProcess.originalBitmap
								.getHeight())) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					moreProcess.originalBitmap = Bitmap.createBitmap(
							moreProcess.originalBitmap, 0, 0,
							moreProcess.originalBitmap.getWidth(),
							moreProcess.originalBitmap.getHeight(), matrix,
							true);
				}

				if (moreProcess.app.isUpsideDown() && !moreProcess.app.isTablet()
						&& !moreProcess.app.isRotationFlipped()) {
					Matrix matrix = new Matrix();
					matrix.postRotate(180);
					moreProcess.originalBitmap = Bitmap.createBitmap(
							moreProcess.originalBitmap, 0, 0,
							moreProcess.originalBitmap.getWidth(),
							moreProcess.originalBitmap.getHeight(), matrix,
							true);
				}

				moreProcess.app.resetState();

				Timestamp timestamp = new Timestamp(System.currentTimeMillis());
				String dateStamp = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(timestamp);

				File tempFile = new File(moreProcess.outputFile.getPath() + "/"
						+ dateStamp + ".temp");
				OutputStream tempStream = new BufferedOutputStream(
						new FileOutputStream(tempFile));

				moreProcess.rotatedBitmap = BitmapUtils
						.shrinkToMaxSize(moreProcess.originalBitmap);

				moreProcess.enhancedBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.closeDarkDetail(
						moreProcess.context, 4, moreProcess.rotatedBitmap);
				moreProcess.previewBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.blur(
						moreProcess.context, 4.0f, moreProcess.enhancedBitmap);
				moreProcess.thumbBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.stretchContrast(
						moreProcess.context, moreProcess.previewBitmap);

				// The stream is flushed and closed before ImgFunInt opens the file, so it reads a
				// complete JPEG.
				moreProcess.thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 85,
						tempStream);
				tempStream.flush();
				tempStream.close();

				File pageFile = new File(
						moreProcess.app.getPageNames().get(moreProcess.pageIndex));
				OutputStream pageStream = new BufferedOutputStream(
						new FileOutputStream(pageFile));

				// The page file is replaced by the scaled, turned original at quality 85; this
				// path is the one later stored as app's image path.
				moreProcess.originalBitmap.compress(Bitmap.CompressFormat.JPEG, 85,
						pageStream);
				pageStream.flush();
				pageStream.close();

				// Once both files are written, the four intermediate bitmaps are recycled and only
				// originalBitmap stays on the activity.
				moreProcess.rotatedBitmap.recycle();
				moreProcess.rotatedBitmap = null;

				moreProcess.enhancedBitmap.recycle();
				moreProcess.enhancedBitmap = null;

				moreProcess.previewBitmap.recycle();
				moreProcess.previewBitmap = null;

				moreProcess.thumbBitmap.recycle();
				moreProcess.thumbBitmap = null;

				String	srcFileName = tempFile.getPath();

				// cropBounds is computed from the temporary preview, so this call must come before
				// the delete below.
				moreProcess.cropBounds = LibImgFun.ImgFunInt(srcFileName);

				if (tempFile.exists()) {
					tempFile.delete();
				}

				moreProcess.app.setImagePath(pageFile.getPath());

				moreProcess.layoutReady = true;
			} catch (Error er) {
				er.printStackTrace();
				moreProcess.finish();
			} catch (IOException e) {
				e.printStackTrace();
				moreProcess.finish();
			} catch (Exception e) {
				e.printStackTrace();
				moreProcess.finish();
			}
		}

		if (moreProcess.workerThread != null
				&& !moreProcess.workerThread.isInterrupted()) {
			Message msg = new Message();
			msg.what = 0;
			moreProcess.handler.sendMessage(msg);
		}
	}
}
