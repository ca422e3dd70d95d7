/*
 * Starts a grid drag on long press: it sets scroll thresholds from the screen height, snapshots
 * the pressed item as the drag bitmap and hides the original; grid.context must be an Activity.
 */
package com.renreria.drawViews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

class DragLongClickListener implements View.OnLongClickListener {
	final DragGridView grid;
	final ViewGroup itemView;
	final int dragX;
	final int dragY;

	DragLongClickListener(DragGridView dv, ViewGroup view, int x, int y) {
		this.grid = dv;
		this.itemView = view;
		this.dragX = x;
		this.dragY = y;
	}

	@Override
	public boolean onLongClick(View v) {
		DisplayMetrics metrics = new DisplayMetrics();
		Activity parent = (Activity) grid.context;
		parent.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a 1920-pixel-tall screen gives limits of 480 and 1440.
		grid.scrollTopLimit = metrics.heightPixels / 4;
		grid.scrollBottomLimit = metrics.heightPixels * 3 / 4;
		// Destroying the old cache first makes getDrawingCache() render the item as it looks now.
		this.itemView.destroyDrawingCache();
		this.itemView.setDrawingCacheEnabled(true);
		Bitmap b = this.itemView.getDrawingCache();
		grid.startDrag(b, dragX, dragY);
		grid.dragging = true;
		grid.resetAdapterDrag();
		itemView.setVisibility(View.INVISIBLE);
		grid.reorderLocked = false;
		return false;
	}

}
