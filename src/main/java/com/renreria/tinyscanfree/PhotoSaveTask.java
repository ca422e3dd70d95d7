/*
 * Runs on the camera screen's save thread after a photo is taken. It decodes the captured JPEG
 * bytes into preview.photoBitmap and scales it down to a pixel budget set by the device's large
 * memory class. Landscape images are turned to portrait. A shrunk copy goes through three image
 * filters and is written to a temporary JPEG, which LibImgFun reads to produce points stored on
 * the application. The temp file is then deleted and the full bitmap handed to photoStore. Message
 * 5 is posted to preview.handler whenever the save thread is still set and not interrupted, even
 * when the save failed and the activity was told to finish.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.util.Log;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.LibImgFun;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

class PhotoSaveTask implements Runnable {
	 final byte[] imageData;
	 final Activity_CameraPreview preview;
	    
	 PhotoSaveTask(Activity_CameraPreview preview, byte[] imageData) {
	        this.preview = preview;
	        this.imageData = imageData;
	    }

	@Override
	@SuppressLint("SimpleDateFormat")
	public void run() {
		// Both checks are made against the preview's saveThread field, so clearing or interrupting
		// it stops the work and the final message.
		if(preview.saveThread != null && !preview.saveThread.isInterrupted()){
			try {
				final ActivityManager activityManager = (ActivityManager) preview.context
						.getSystemService(Context.ACTIVITY_SERVICE);
				int approLimit = activityManager.getLargeMemoryClass();
				// The budget grows with the large memory class and is capped by the application's
				// own maximum pixel count.
				int maxPixels = Activity_CameraPreview.memoryFactor * approLimit / 8;
				Log.i("TAG", "size===" + approLimit);

				if (maxPixels > preview.app.getMaxPixels())
					maxPixels = preview.app.getMaxPixels();

				
				try {
					// Frees the previous capture before decoding the new one, so two full-size
					// bitmaps are not held at once.
					if(preview.photoBitmap != null && !preview.photoBitmap.isRecycled()){
						preview.photoBitmap.recycle();
					}
						preview.photoBitmap = null;
						preview.photoBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				} catch (Exception e) {
					e.printStackTrace();
					// If decodeByteArray throws, the activity's own decoder is tried on the same
					// bytes.
					preview.photoBitmap =preview.decodeBitmap(imageData);
				}
				float pixelCount = preview.photoBitmap.getWidth() * preview.photoBitmap.getHeight();
				// scale down to the pixel limit
				if (!(pixelCount < maxPixels)) {

					// Each side scales by sqrt(maxPixels / pixelCount) so that the area lands on
					// maxPixels. 4000x3000 (12M) with maxPixels = 3M gives 0.5, so 2000x1500.
					float scale = (float) Math.sqrt(maxPixels / pixelCount);
					try{
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						preview.photoBitmap = Bitmap.createBitmap(preview.photoBitmap, 0, 0,
								preview.photoBitmap.getWidth(), preview.photoBitmap.getHeight(), matrix, true);
					}catch(Exception e){
						e.printStackTrace();
						Matrix matrix = new Matrix();
						matrix.postScale((float)2, (float)2);
						preview.photoBitmap = Bitmap.createBitmap(preview.photoBitmap, 0, 0,
								preview.photoBitmap.getWidth(), preview.photoBitmap.getHeight(), matrix, true);
					}

				}
				
				// Landscape bitmaps turn 90 degrees, so the stored photo is always portrait or
				// square.
				if (preview.photoBitmap.getWidth() > preview.photoBitmap.getHeight()) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					preview.photoBitmap = Bitmap.createBitmap(preview.photoBitmap, 0, 0,
							preview.photoBitmap.getWidth(), preview.photoBitmap.getHeight(), matrix, true);
				}

			
			preview.app.resetState();
				Timestamp now = new Timestamp(System.currentTimeMillis());
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss", Locale.US);
				String newfileName = formatter.format(now);

				// The temp name is the current time as 14 digits in yyyyMMddHHmmss form. Two saves
				// within the same second would share a name.
				File imageFile = new File(preview.saveDirectory.getPath() + "/" + newfileName + ".temp");
				OutputStream os = new BufferedOutputStream(
						new FileOutputStream(imageFile));
				// The filters work only on the shrunk copy. Their output exists just to feed the
				// point detection. The photo stored later is the unfiltered photoBitmap.
				preview.smallBitmap = BitmapUtils.shrinkToMaxSize(preview.photoBitmap);
					preview.filteredBitmap =jp.co.cyberagent.android.gpuimage.filter.ImageFilters.closeDarkDetail(preview.context, 4,
							preview.smallBitmap);
					preview.refinedBitmap =jp.co.cyberagent.android.gpuimage.filter.ImageFilters.blur(preview.context, 4.0f,
							preview.filteredBitmap);
					preview.resultBitmap =jp.co.cyberagent.android.gpuimage.filter.ImageFilters.stretchContrast(preview.context,
							preview.refinedBitmap);
				
					preview.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
				os.flush();
				// The stream must be flushed and closed before ImgFunInt reads the file by path.
				os.close();

				preview.app.setPoints(LibImgFun.ImgFunInt(imageFile.getPath()));
				if (imageFile.exists()) {
					imageFile.delete();
				}
				preview.photoStore.setBitmap(preview.photoBitmap);
				
				// All four intermediate bitmaps are recycled and set to null. photoBitmap is kept,
				// because photoStore now refers to it.
				preview.smallBitmap.recycle();
				preview.smallBitmap = null;
				preview.filteredBitmap.recycle();
				preview.filteredBitmap = null;
				preview.refinedBitmap.recycle();
				preview.refinedBitmap = null;
				preview.resultBitmap.recycle();
				preview.resultBitmap = null;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure during decode, scaling, writing or detection closes the camera
				// screen.
				preview.finish();
			}

		}
		
		if (preview.saveThread != null && !preview.saveThread.isInterrupted()) {
			Message message = new Message();
			message.what = 5;
			preview.handler.sendMessage(message);
		}
		
	}

}
