/*
 * Loads a thumbnail for an ImageView off the main thread. doInBackground returns the cached
 * drawable for cacheKey, or decodes the file toward 300x400, optionally rotates it and caches it.
 * onPostExecute sets the drawable only if the task was not cancelled and the view still shows an
 * AsyncDrawable pointing at this task, so a reused view does not receive an older image. Both the
 * view and the task are held weakly.
 */
package com.obrevio.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renreria.tinyscanfree.MyApplication;

import java.lang.ref.WeakReference;

public class ImageLoadTask extends AsyncTask {
	private String imagePath;
	private final WeakReference<ImageView> imageViewRef;
	private MyApplication app;
	private String cacheKey;
	//获取到的bitmap根据这个变量判断是否需要旋转
	public boolean rotate = false;
	private Context context;

	public ImageLoadTask(Context context, ImageView imageView, String cacheKey) {
		imageViewRef = new WeakReference<>(imageView);
		this.cacheKey = cacheKey;
		this.context = context;
		app = MyApplication.from(context);
	}

	private static ImageLoadTask getTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * Returns true when the caller should start a new load: either no task is linked to the view,
	 * or the linked task holds a different path String reference and has been cancelled. A linked
	 * task with the same reference returns false.
	 */
	public static boolean cancelPotentialWork(String imagePath, ImageView imageView) {
		boolean cancel = true;
		ImageLoadTask task = getTask(imageView);
		if (task != null) {
			if (task.imagePath != imagePath) {
				task.cancel(true);
			} else {
				cancel = false; // 相同的path，必须是相同的资源，所以不加载
			}
		}
		return cancel;
	}
	protected BitmapDrawable decodeImage(String... params) {
		Bitmap image = null;
		// Stored here so cancelPotentialWork can compare it; it stays null until the background
		// step starts.
		imagePath = params[0];
		//首先检查缓存中是否有数据
		BitmapDrawable bd = app.getCachedBitmap(cacheKey);
		if (bd == null) {
			image = BitmapUtils.decodeSampledFile(imagePath, 300, 400);
			// A file that cannot be decoded gives null, which skips the rotation.
			if(rotate && image != null){
				//将Bitmap旋转90度
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
			} 
			// The drawable type depends on AppUtils.isHoneycombOrLater(); both types wrap the same
			// bitmap.
			if (AppUtils.isHoneycombOrLater()) {
				bd = new BitmapDrawable(context.getResources(), image);
			} else {
				bd = new RecyclingBitmapDrawable(context.getResources(), image);
			}
			// Only a decoded picture is cached; a drawable without one cannot be sized by the cache.
			if (image != null)
				app.cacheBitmap(cacheKey, bd);
		}
		return bd;
	}

	protected void showDrawable(BitmapDrawable bd) {
		if (isCancelled()) {
			bd = null;
		}
		if (imageViewRef != null && bd != null) {
			ImageView imageView = imageViewRef.get();
			ImageLoadTask task = getTask(imageView);
			// The view is matched through the AsyncDrawable it currently shows; if another task
			// has replaced it, this result is dropped.
			if (this == task && imageView != null) {
				imageView.setImageDrawable(bd);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return decodeImage((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showDrawable((BitmapDrawable) result);
	}
	public static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<ImageLoadTask> taskRef;

		public AsyncDrawable(Resources res, Bitmap bmp, ImageLoadTask task) {
			super(res, bmp);
			taskRef = new WeakReference<>(task);
		}

		public ImageLoadTask getTask() {
			return taskRef.get();
		}
	}
}
