/*
 * Locks grid reordering while a drag shift animation runs, then commits the move in the adapter
 * and unlocks when the latest animation ends.
 */
package com.renreria.drawViews;

import android.view.animation.Animation;

class DragAnimationListener implements Animation.AnimationListener {
	final DragGridView grid;
	final PhotoGridAdapter adapter;

	DragAnimationListener(DragGridView grid, PhotoGridAdapter adapter) {
		this.grid = grid;
		this.adapter = adapter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.grid.reorderLocked = true;

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Matched against grid.lastAnimation by toString(); when an older animation ends, nothing
		// changes and reordering stays locked.
		if (animation.toString().equalsIgnoreCase(grid.lastAnimation)) {
			adapter.movePhoto(grid.originPosition, grid.targetPosition);
			grid.originPosition = grid.targetPosition;
			grid.reorderLocked = false;
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
