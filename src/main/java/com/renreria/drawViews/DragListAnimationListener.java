/*
 * List counterpart of the grid drag listener: it sets DragListView.reorderLocked while a shift
 * animation runs, then moves the photo in PhotoListAdapter and unlocks.
 */
package com.renreria.drawViews;

import android.view.animation.Animation;

class DragListAnimationListener implements Animation.AnimationListener {
	final DragListView listView;
	final PhotoListAdapter adapter;

	DragListAnimationListener(DragListView dv, PhotoListAdapter adapter) {
		this.listView = dv;
		this.adapter = adapter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		listView.reorderLocked = true;

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the most recently started animation commits the move.
		if (animation.toString().equalsIgnoreCase(listView.lastAnimation)) {
			adapter.movePhoto(listView.originPosition, listView.targetPosition);
			// The moved photo now sits at targetPosition, so the next shift starts from there.
			listView.originPosition = listView.targetPosition;
			listView.reorderLocked = false;
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
