/*
 * Decodes the photo for owner.currentPage into owner.currentDrawable on a background thread, then
 * posts message 5 carrying that page number. Nothing is posted when owner.loadThread is gone or
 * interrupted, or when the pager is scrolling. These checks run both before and after decoding, so
 * a result that finishes after the user has started scrolling is dropped. When the app's
 * decodeBitmap gives no bitmap, the file is read with a plain stream decode instead.
 */
package com.renreria.tinyscanfree;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class LoadCurrentPhotoTask implements Runnable {
	final Activity_EditPhoto owner;

	LoadCurrentPhotoTask(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	@Override
	public void run() {
		if (owner.loadThread == null || owner.scrolling || owner.loadThread.isInterrupted())
			return;
		// Page numbers start at 1; a value of 0 is treated as the first page so that currentPage -
		// 1 is index 0.
		if (owner.currentPage == 0)
			owner.currentPage = 1;
		// Captured before decoding, so the message names the page that was requested even if
		// currentPage changes in the meantime.
		int position = owner.currentPage;

		if (owner.photoList == null||owner.photoList.size() == 0
				|| owner.photoList.get(owner.currentPage - 1) == null)
			return;
		try {
			// The image's size is read first so the page is decoded at full size.
			owner.imageSize = BitmapUtils
					.getImageSize(owner.photoList.get(owner.currentPage - 1)
							.getPath());
			owner.currentDrawable = new BitmapDrawable(owner.context.getResources(),
					owner.app.decodeBitmap(owner.photoList
							.get(owner.currentPage - 1).getPath(),
							owner.imageSize.get(0), owner.imageSize.get(1)));
			if (owner.currentDrawable.getBitmap() == null) {
				owner.currentDrawable = owner.createDrawable(BitmapFactory
						.decodeStream(new FileInputStream(
								new File(
										owner.photoList
												.get(owner.currentPage - 1)
												.getPath()))));
				// Only a fallback decode that succeeded is cached, so a file that cannot be read
				// leaves nothing under its path.
				if (owner.currentDrawable.getBitmap() != null)
					owner.app.cacheBitmap(owner.photoList.get(owner.currentPage - 1).getPath(), owner.currentDrawable);
			}
		} catch (FileNotFoundException e) {
			// The message is still sent afterwards, carrying the drawable with no bitmap.
			e.printStackTrace();
		}
		if (owner.loadThread == null||owner.scrolling || owner.loadThread.isInterrupted())
			return;

		Message msg = new Message();
		msg.what = 5;
		msg.obj = position;
		owner.handler.sendMessage(msg);
	}

}
