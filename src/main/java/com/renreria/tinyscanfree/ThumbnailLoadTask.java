/*
 * Started when the user begins dragging the pager. It takes the current page as
 * owner.owner.thumbnailPage and checks whether the pager holds a view tagged with that page's
 * photo. If so, it prepares owner.owner.pageThumbnail from the app cache or from a 300 by 400
 * sampled decode, then posts message 11. Without a matching view, nothing is decoded and no
 * message is sent.
 */
package com.renreria.tinyscanfree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;

class ThumbnailLoadTask implements Runnable {
	final PageChangeListener owner;

	ThumbnailLoadTask(PageChangeListener a_PageChangeListener) {
		owner=a_PageChangeListener;
	}

	@Override
	public void run() {
		// Copied once, so the lookups below all use one page even if currentPage changes during
		// the drag.
		owner.owner.thumbnailPage = owner.owner.currentPage;
		if (owner.owner.viewPager.findViewWithTag(owner.owner.photoList.get(owner.owner.thumbnailPage - 1)) != null) {
			owner.owner.pageThumbnail = owner.owner.app
					.getCachedBitmap(owner.owner.photoList.get(owner.owner.thumbnailPage - 1).getPath());
			// On a cache miss the file is decoded; the drawable is built even when that decode
			// returns null, and only the caching is skipped.
			if (owner.owner.pageThumbnail == null) {
				owner.owner.thumbnailBitmap = BitmapUtils.decodeSampledFile(
						owner.owner.photoList.get(owner.owner.thumbnailPage - 1).getPath(),
						300, 400);
				if (AppUtils.isHoneycombOrLater()) {
					owner.owner.pageThumbnail = new BitmapDrawable(
							owner.owner.context.getResources(),
							owner.owner.thumbnailBitmap);
				} else {
					owner.owner.pageThumbnail = new RecyclingBitmapDrawable(
							owner.owner.context.getResources(),
							owner.owner.thumbnailBitmap);
				}
				// Stored, once decoded, under the bare path, the key of the pager's 300 by 400 previews.
				if (owner.owner.thumbnailBitmap != null)
					owner.owner.app.cacheBitmap(owner.owner.photoList
						.get(owner.owner.thumbnailPage - 1).getPath(), owner.owner.pageThumbnail);
			}
			Message msg = new Message();
			msg.what = 11;
			owner.owner.handler.sendMessage(msg);
		}
	}

}
