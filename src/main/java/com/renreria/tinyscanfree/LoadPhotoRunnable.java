/*
 * PageChangeListener starts this when the pager comes to rest. It decodes the photo for
 * owner.owner.currentPage into currentDrawable and posts message 5 with that page number, which
 * starts at 1. It neither checks photoList for an empty list or null entries nor maps page 0 to 1.
 * So currentPage must already be between 1 and the list size.
 */
package com.renreria.tinyscanfree;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class LoadPhotoRunnable implements Runnable {
	final PageChangeListener owner;

	LoadPhotoRunnable(PageChangeListener a_PageChangeListener) {
		owner=a_PageChangeListener;
	}

	@Override
	public void run() {
		if (owner.owner.loadThread == null || owner.owner.scrolling || owner.owner.loadThread.isInterrupted())
			return;
		// Captured before decoding, so the message refers to the page that was requested.
		int position = owner.owner.currentPage;
		try {

			owner.owner.imageSize = BitmapUtils
					.getImageSize(owner.owner.photoList.get(owner.owner.currentPage - 1)
							.getPath());
			owner.owner.currentDrawable = new BitmapDrawable(owner.owner.context
					.getResources(), owner.owner.app
					.decodeBitmap(owner.owner.photoList
							.get(owner.owner.currentPage - 1).getPath(),
							owner.owner.imageSize.get(0), owner.owner.imageSize.get(1)));
			// A null bitmap from the app's decoder triggers a direct stream decode, which is
			// cached only when it yields a bitmap.
			if (owner.owner.currentDrawable.getBitmap() == null) {
				owner.owner.currentDrawable = owner.owner.createDrawable(BitmapFactory
						.decodeStream(new FileInputStream(
								new File(
										owner.owner.photoList
												.get(owner.owner.currentPage - 1)
												.getPath()))));
				if (owner.owner.currentDrawable.getBitmap() != null)
					owner.owner.app.cacheBitmap(owner.owner.photoList.get(owner.owner.currentPage - 1).getPath(), owner.owner.currentDrawable);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A scroll that began during decoding makes the result stale, so nothing is posted.
		if (owner.owner.loadThread == null|| owner.owner.scrolling || owner.owner.loadThread.isInterrupted())
			return;

		Message msg = new Message();
		msg.what = 5;
		msg.obj = position;
		owner.owner.handler.sendMessage(msg);
	}

}
