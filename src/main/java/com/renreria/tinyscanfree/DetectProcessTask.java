/*
 * Works through a queue of saved pages in the background, one page per pass, until the queue is
 * empty or the thread stops. Each pass takes the head of three parallel lists on the crop
 * activity. LibImgFun.Transfer writes a JPEG from that page's file, the crop points and the angle,
 * and the task reads it back, sizes it from the "photoswidth" preference, filters it and passes it
 * to saveScannedPage. MoreProcessClickListener appends to the same lists and starts a thread only
 * while isRunning is false, so pages added during a run are picked up by this loop.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.LibImgFun;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

class DetectProcessTask implements Runnable {
	final MoreProcessClickListener detectListener;

	DetectProcessTask(MoreProcessClickListener detectListener) {
		this.detectListener = detectListener;
	}

	@SuppressLint("SimpleDateFormat")
	public void run() {
		int pageIndex;
		int pageAngle;
		int packetWidth;
		String fileName;
		String outputPath;
		Bitmap workingBitmap = null;
		Timestamp timestamp;
		String dateStamp;

		while (detectListener.moreProcess.selectedPages != null
				&& !detectListener.moreProcess.selectedPages.isEmpty()) {
			// An interrupted or missing thread stops taking work and leaves the loop, even with
			// entries remaining.
			if (detectListener.moreProcess.processThread != null
					&& !detectListener.moreProcess.processThread
							.isInterrupted()) {
				detectListener.moreProcess.isRunning = true;

				// The three lists are read and trimmed at index 0 together; they must keep the
				// same length and order, or a page gets another page's angle or file.
				pageIndex = detectListener.moreProcess.selectedPages.get(0);
				pageAngle = detectListener.moreProcess.pageRotations.get(0);
				fileName = detectListener.moreProcess.fileNames.get(0);

				detectListener.moreProcess.selectedPages.remove(0);
				detectListener.moreProcess.pageRotations.remove(0);
				detectListener.moreProcess.fileNames.remove(0);

				timestamp = new Timestamp(System.currentTimeMillis());
				// Output names have second resolution, so the page's index keeps two pages
				// finished within the same second apart.
				dateStamp = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(timestamp);

				outputPath = detectListener.moreProcess.outputFile.getPath() + "/"
						+ dateStamp + "_" + pageIndex + ".jpg";

				// The next step opens outputPath, so Transfer must leave a JPEG there; the crop
				// points are read from app when the page is processed, not from the queue.
				LibImgFun.Transfer(fileName, detectListener.moreProcess.app.getPoints(),
						outputPath, pageAngle);

				try {
					FileInputStream input = new FileInputStream(new File(outputPath));
					workingBitmap = BitmapFactory.decodeStream(input);
					input.close();

					// The target box is twice the preference width, with a 4:3 height: with
					// photoswidth 600 it is 1200 wide and 600 / 3 * 4 * 2 = 1600 high. Only a
					// bitmap larger than the box in both directions is fitted to it; any other is
					// passed to scaleToFit at its own size.
					packetWidth = (int) (detectListener.moreProcess.preferences
							.getFloat("photoswidth", 0.0f) * 2);
					if(packetWidth < workingBitmap.getWidth() && (int) (detectListener.moreProcess.preferences
							.getFloat("photoswidth", 0.0f) / 3.0f * 4.0f * 2) <  workingBitmap.getHeight()){
						workingBitmap = BitmapUtils.scaleToFit(workingBitmap,
								(int) (detectListener.moreProcess.preferences
										.getFloat("photoswidth", 0.0f) * 2),
								(int) (detectListener.moreProcess.preferences
										.getFloat("photoswidth", 0.0f) / 3.0f * 4.0f * 2));
					}
					else{
						workingBitmap = BitmapUtils.scaleToFit(workingBitmap,
								workingBitmap.getWidth(),
								workingBitmap.getHeight());
					}
					
					

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (workingBitmap != null) {
					try {
						// Values 0 and 5 both use color, and 2 and 6 both use blackAndWhite,
						// differing only in blur size; 3 is grayscale, and any other value saves
						// the bitmap unfiltered.
						if (detectListener.moreProcess.app.getBatchFilter() == 0) {
							workingBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.color(
									detectListener.moreProcess.context,
									jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize.BLURSIZE_BASE,
									workingBitmap);
						} else if (detectListener.moreProcess.app
								.getBatchFilter() == 2) {
							workingBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.blackAndWhite(
									detectListener.moreProcess.context,
									jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize.BLURSIZE_BASE,
									workingBitmap);
						} else if (detectListener.moreProcess.app
								.getBatchFilter() == 3) {
							workingBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.grayscale(
									detectListener.moreProcess.context,
									workingBitmap);
						} else if (detectListener.moreProcess.app
								.getBatchFilter() == 5) {
							workingBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.color(
									detectListener.moreProcess.context,
									jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize.BLURSIZE_BASEY,
									workingBitmap);
						}else if (detectListener.moreProcess.app
								.getBatchFilter() == 6) {
							workingBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.blackAndWhite(
									detectListener.moreProcess.context,
									jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize.BLURSIZE_BASEY,
									workingBitmap);
						}

						detectListener.moreProcess.saveScannedPage(workingBitmap, outputPath);
					} catch (OutOfMemoryError error) {
						error.printStackTrace();
						workingBitmap.recycle();
					}

					// Recycling frees the pixels before the next page is decoded; clearing the
					// variable keeps the null check from seeing this page's bitmap on the next
					// pass.
					workingBitmap.recycle();
					workingBitmap = null;
				}

				// Message 12 is sent after the last page in app's page list, or after every page
				// while isDirty is set.
				if (pageIndex == detectListener.moreProcess.app.getPageNames().size() - 1
						|| detectListener.moreProcess.isDirty) {
					Message msg = new Message();
					msg.what = 12;

					detectListener.moreProcess.handler.sendMessage(msg);
				}
			} else {
				break;
			}
		}
		
		// After an interruption breaks the loop with entries still queued, isRunning keeps the
		// true value set inside the loop.
		if(detectListener.moreProcess.selectedPages == null || detectListener.moreProcess.selectedPages.isEmpty()){
			detectListener.moreProcess.isRunning = false;
		}
	}
}
