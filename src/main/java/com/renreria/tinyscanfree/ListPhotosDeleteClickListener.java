/*
 * Runs when the delete button is clicked. The selected items are only moved to photoItems here;
 * their files are removed later by the save step, which reads that list.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import com.data.model.PhotoItem;

import java.util.Iterator;

/**
 * Moves every selected photo out of the adapter list and into the shared photoItems list.
 */
class ListPhotosDeleteClickListener implements android.view.View.OnClickListener {
	
	final Activity_ListPhotos listActivity;
	
	ListPhotosDeleteClickListener(Activity_ListPhotos listActivity){
		this.listActivity = listActivity;
	}

	@Override
	public void onClick(View v) {

		if (listActivity.adapter.photos != null && listActivity.adapter.photos.size() > 0) {
			
			Iterator<PhotoItem> im = listActivity.adapter.photos.iterator();
			PhotoItem mp = null;
			
			while (im.hasNext()) {
				mp = im.next();
				if (mp.isSelected()) {
					Activity_ListPhotos.photoItems.add(mp);
					// Removing through the iterator avoids the ConcurrentModificationException
					// that a list remove would raise during the loop.
					im.remove();
				}
			}

		}

		listActivity.adapter.notifyDataSetChanged();
		Activity_ListPhotos.disableDeleteButton();
	}

	}
