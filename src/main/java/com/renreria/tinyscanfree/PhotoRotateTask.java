/*
 * Rotates the current page's photo by 90 degrees and writes it back over the same file as JPEG at
 * quality 85. It then reloads the file into the activity's full-size drawable and its 300 by 400
 * thumbnail, and replaces both in the app's bitmap cache. Last, it sends message 1 to the
 * activity's handler. It runs off the main thread and reaches the activity through owner.photo. On
 * an I/O error, the error is only logged and no message is sent.
 */
package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoRotateTask implements Runnable {
	final EditPhotoRotateClickListener owner;

	PhotoRotateTask(EditPhotoRotateClickListener l) {
		owner=l;
	}

	@Override
	public void run() {
		try {
			// Set before any work, so it stays true even if the rotation then fails.
			owner.photo.rotated = true;
			Matrix mtx = new Matrix();
			mtx.postRotate(90);
			File file = new File(owner.photo.photoList.get(owner.photo.currentPage - 1).getPath());
			FileInputStream input = new FileInputStream(file);

			Bitmap originalPhoto = BitmapFactory.decodeStream(input);
			input.close();
			// Rotating Bitmap
			Bitmap rotatedBitmap = Bitmap.createBitmap(originalPhoto, 0, 0,
					originalPhoto.getWidth(), originalPhoto.getHeight(), mtx,
					true);

			// Overwrites the original file, so each rotation re-encodes the image once more.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
			bos.flush();
			bos.close();

			// Both bitmaps can be recycled here because the displayed drawable is rebuilt from the
			// saved file below.
			originalPhoto.recycle();
			rotatedBitmap.recycle();

			// Read back from disk, so the displayed drawable matches what was actually saved.
			input = new FileInputStream(
					new File(owner.photo.photoList.get(owner.photo.currentPage - 1)
							.getPath()));
			owner.photo.currentDrawable = owner.photo.createDrawable(BitmapFactory
					.decodeStream(input));
			input.close();
			owner.photo.thumbnailBitmap = BitmapUtils.decodeSampledFile(
					owner.photo.photoList.get(owner.photo.currentPage - 1).getPath(), 300, 400);
			// The drawable class for the thumbnail depends on the platform version check.
			if (AppUtils.isHoneycombOrLater()) {
				owner.photo.thumbnailDrawable = new BitmapDrawable(owner.photo.context
						.getResources(), owner.photo.thumbnailBitmap);
			} else {
				owner.photo.thumbnailDrawable = new RecyclingBitmapDrawable(
						owner.photo.context.getResources(), owner.photo.thumbnailBitmap);
			}
			// The full image is cached under its bare path and the thumbnail under "photolist"
			// plus the path, replacing the entries from before the rotation.
			owner.photo.app.getBitmapCache().put(owner.photo.photoList.get(owner.photo.currentPage - 1)
					.getPath(), owner.photo.currentDrawable);
			owner.photo.app.getBitmapCache().put("photolist"
					+ owner.photo.photoList.get(owner.photo.currentPage - 1)
							.getPath(), owner.photo.thumbnailDrawable);
			Message msg = new Message();
			msg.what = 1;
			owner.photo.handler.sendMessage(msg);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
