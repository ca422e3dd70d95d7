/*
 * Loads the photo at a 0-based pager position into owner.owner.currentDrawable on a background
 * thread, then posts message 41 carrying that position. PageChangeListener.onPageSelected starts
 * it. Besides the loading-thread and scrolling checks, the activity's stopLoading flag also
 * cancels it, both before and after decoding.
 */
package com.renreria.tinyscanfree;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class LoadPageTask implements Runnable {
	/**
	 * Held only to reach its activity through owner.owner.
	 */
	final PageChangeListener owner;
	/**
	 * Index into photoList, which starts at 0, unlike currentPage.
	 */
	final int position;

	LoadPageTask(PageChangeListener a_PageChangeListener,int pos) {
		owner=a_PageChangeListener;
		position=pos;
	}

	@Override
	public void run() {
		if (owner.owner.loadThread == null || owner.owner.scrolling
				|| owner.owner.loadThread.isInterrupted() || owner.owner.stopLoading)
			return;
		// An empty list or a null entry sends no message at all.
		if (owner.owner.photoList.size() > 0
				&& owner.owner.photoList.get(position) != null) {
			try {
				owner.owner.imageSize = BitmapUtils
						.getImageSize(owner.owner.photoList.get(position)
								.getPath());
				owner.owner.currentDrawable = new BitmapDrawable(
						owner.owner.context.getResources(),
						owner.owner.app.decodeBitmap(owner.owner.photoList.get(position)
								.getPath(), owner.owner.imageSize.get(0),
								owner.owner.imageSize.get(1)));
				// When the app's decoder yields no bitmap, the file is decoded directly, and the
				// result is cached only if that works.
				if (owner.owner.currentDrawable.getBitmap() == null) {
					owner.owner.currentDrawable = owner.owner.createDrawable(BitmapFactory
							.decodeStream(new FileInputStream(
									new File(owner.owner.photoList
											.get(position).getPath()))));
					if (owner.owner.currentDrawable.getBitmap() != null)
						owner.owner.app.cacheBitmap(owner.owner.photoList.get(position).getPath(), owner.owner.currentDrawable);
				}
			} catch (FileNotFoundException e) {
				// Logged, and the message may still be posted with the drawable that has no
				// bitmap.
				e.printStackTrace();
			}
			// Checked again because decoding can take long, so a page the user has since scrolled
			// away from is not delivered.
			if (owner.owner.loadThread == null || owner.owner.scrolling
					|| owner.owner.loadThread.isInterrupted() || owner.owner.stopLoading)
				return;
			Message msg = new Message();
			msg.what = 41;
			msg.obj = position;
			owner.owner.handler.sendMessage(msg);
		}

	}

}
