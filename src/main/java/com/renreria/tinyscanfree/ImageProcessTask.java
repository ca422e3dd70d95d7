/*
 * Turns the JPEG bytes from the camera into a bitmap on a worker thread. It caps the pixel count,
 * rotates the image and builds a filtered copy. That copy is written to a temporary JPEG, which
 * native code analyses for points stored on the app object. The rotated, unfiltered bitmap goes to
 * the display view, and message 5 tells the camera handler that processing ended. Bitmaps pass
 * between steps through fields on Activity_PadCamera.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;

import com.obrevio.tools.LibImgFun;
import com.obrevio.tools.BitmapUtils;
import jp.co.cyberagent.android.gpuimage.filter.ImageFilters;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

// 图像解码/处理线程，负责：图像内存控制>>解码>>旋转>>滤镜>>临时文件分析
class ImageProcessTask implements Runnable {
	final Activity_PadCamera camera;
	ImageProcessTask(Activity_PadCamera i)
	{
		camera=i;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void run() {
		// Work runs only while processThread is set and not interrupted.
		if (null != camera.processThread && !camera.processThread.isInterrupted()) {
			try {

				// maxPixels is the smaller of getLargeMemoryClass() * memoryFraction / 8 and
				// app.getMaxPixels().
				int maxPixels = (((ActivityManager) camera.context
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getLargeMemoryClass() * camera.memoryFraction / 8) >= camera.app
						.getMaxPixels() ? camera.app.getMaxPixels(): (((ActivityManager) camera.context
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getLargeMemoryClass() * camera.memoryFraction) / 8;
				// 图片
				camera.capturedBitmap = BitmapFactory.decodeByteArray(
						camera.pictureData, 0, camera.pictureData.length);
				Message msg = new Message();
				msg.what = 1010;
				camera.handler.sendMessage(msg);

				// 控制内存占用
				float bitPixels = camera.capturedBitmap.getWidth()
						* camera.capturedBitmap.getHeight();
				// The ratio is sqrt(maxPixels / pixels), so the area lands on maxPixels. A 2000 x
				// 2000 picture (4,000,000 pixels) with a cap of 1,000,000 gives a ratio of 0.5,
				// which makes it 1000 x 1000.
				if (bitPixels >= (float) maxPixels) {
					float ratio = (float) Math.sqrt((float) maxPixels / bitPixels);
					Matrix scaleMatrix = new Matrix();
					scaleMatrix.postScale(ratio, ratio);
					camera.capturedBitmap = Bitmap.createBitmap(
							camera.capturedBitmap, 0, 0,
							camera.capturedBitmap.getWidth(),
							camera.capturedBitmap.getHeight(), scaleMatrix, true);
				}

				Matrix localmatrix = new Matrix();
				// The rotation from the app is always applied, even when it is 0, so a new bitmap
				// is made every time.
				localmatrix.postRotate(camera.app.getRotationDegrees());
	
					camera.capturedBitmap = Bitmap.createBitmap(camera.capturedBitmap, 0, 0, camera.capturedBitmap.getWidth(),
							camera.capturedBitmap.getHeight(), localmatrix,	true);
	


				camera.app.resetState();

				// 图片文件
				Timestamp nowTime = new Timestamp(System.currentTimeMillis());
				@SuppressWarnings("deprecation")
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.US);
				String timest = sdf.format(nowTime);
				// The temporary name is built from the time to the second, in yyyyMMddHHmmss form.
				File tempFile = new File(camera.tempDirectory.getPath() + "/"
						+ timest + ".temp");

				OutputStream ou = new BufferedOutputStream(
						new FileOutputStream(tempFile));

				// 进一步处理图片：缩小后依次应用滤镜
				camera.resizedBitmap = BitmapUtils
						.shrinkToMaxSize(camera.capturedBitmap);

				// The filters run in order on the shrunk copy: dark-detail closing, a blur of 4,
				// then contrast stretching. Each step reads the previous step's result.
				camera.firstFilteredBitmap = ImageFilters.closeDarkDetail(
						camera.context, 4, camera.resizedBitmap);
				camera.secondFilteredBitmap = ImageFilters.blur(
						camera.context, 4.0f, camera.firstFilteredBitmap);

				camera.finalBitmap = ImageFilters.stretchContrast(
						camera.context, camera.secondFilteredBitmap);

			
				// 输出文件
				camera.finalBitmap.compress(Bitmap.CompressFormat.JPEG, 85, ou);				
				ou.flush();
				ou.close();

				String tempPath = tempFile.getPath();
				// Native analysis reads the saved JPEG by path; its int array is stored on the app
				// before the temporary file is deleted.
				int[] points = LibImgFun.ImgFunInt(tempPath);
				camera.app.setPoints(points);
				
				if(tempFile.exists()){
					tempFile.delete();
				}
				
				
				// 显示效果

				camera.imageDisplay.setBitmap(camera.capturedBitmap);

				// 回收内存空间
				camera.resizedBitmap.recycle();
				camera.resizedBitmap = null;

				camera.firstFilteredBitmap.recycle();
				camera.firstFilteredBitmap = null;

				camera.secondFilteredBitmap.recycle();
				camera.secondFilteredBitmap = null;

				camera.finalBitmap.recycle();
				camera.finalBitmap = null;

			} catch (Error e) {
				e.printStackTrace();
				camera.finish();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				camera.finish();

			}

		}


		// 通知处理完成
		if (null != camera.processThread && !camera.processThread.isInterrupted()) {
			Message msg2 = new Message();
			msg2.what = 5;
			camera.handler.sendMessage(msg2);

		}
	}

}
