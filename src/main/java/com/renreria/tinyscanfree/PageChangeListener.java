/*
 * Keeps the activity's loading state in step with the ViewPager. While the user drags or the pager
 * settles, scrolling is set so that running load tasks drop their results, and dragging also
 * starts a ThumbnailLoadTask. When the pager goes idle, a new LoadPhotoRunnable is started and
 * stored as owner.loadThread. Selecting a page updates the page counter and marks exactly one
 * photoList entry as selected.
 */
package com.renreria.tinyscanfree;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final Activity_EditPhoto owner;

	PageChangeListener(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			owner.scrolling = false;
			owner.loadOnSelect = false;
			owner.loadThread = new Thread(new LoadPhotoRunnable(PageChangeListener.this));
			owner.loadThread.start();
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			owner.scrolling = true;
			owner.loadOnSelect = false;
			new Thread(new ThumbnailLoadTask(PageChangeListener.this)).start();
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			owner.scrolling = true;
			owner.loadOnSelect = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		// Pager positions start at 0 and the shown page at 1: position 2 with five photos displays
		// "3/5".
		owner.currentPage = position + 1;
		owner.pageText.setText(owner.currentPage + "/"
				+ owner.photoList.size());
		owner.stopLoading = false;
		for (int i = 0; i < owner.photoList.size(); i++) {
			if (i == position) {
				owner.photoList.get(i).setSelected(true);
			} else {
				owner.photoList.get(i).setSelected(false);
			}
		}
		if (owner.photoAdapter != null)
			owner.photoAdapter.notifyDataSetChanged();
		// stopLoading has just been cleared, so loadOnSelect alone decides; each scroll-state
		// branch above sets it to false.
		if (owner.loadOnSelect && !owner.stopLoading) {
			new Thread(new LoadPageTask(PageChangeListener.this, position)).start();
		}
	}

}
