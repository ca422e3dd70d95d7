/*
 * Carries out a page deletion once the user confirms: it clears the page's cached bitmaps, deletes
 * its file, removes it from the adapter's list and informs the activity.
 */
package com.renreria.drawViews;

import android.content.DialogInterface;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final DeleteClickListener parent;

	ConfirmDeleteListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// this function will delete a page
		String path = parent.adapter.activity.getPageInfo(parent.position);
		File photo = new File(parent.adapter.photoList.get(parent.position).getPath());
		if (photo.exists() && photo.isFile()) {
			// The derived keys, 'photolist' + path and 'main' + path (first page only), are
			// cleared only when the plain-path key is cached.
			if (parent.adapter.app.getCachedBitmap(photo.getPath()) != null) {
				parent.adapter.app.getBitmapCache().remove(photo.getPath());
				if(parent.position == 0) {
					parent.adapter.app.getBitmapCache().remove("main" + photo.getPath());
				}
				parent.adapter.app.getBitmapCache().remove("photolist"+photo.getPath());
			}
			photo.delete();
		}
		parent.adapter.photoList.remove(parent.position);
		parent.adapter.notifyDataSetChanged();
		parent.adapter.activity.onPageDeleted(path);
	}
}
