/*
 * Opens the page list from the thumbnail grid button. After closing any popup, it shows the list
 * and marks only the pager's current page as selected. It then binds a new PhotoListAdapter over
 * photoList and the folder path, and makes every item checkable.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import com.data.model.PhotoItem;
import com.renreria.drawViews.PhotoListAdapter;

class ThumbnailGridClickListener implements View.OnClickListener {
    final Activity_EditPhoto activity;

    ThumbnailGridClickListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        // Nothing is done while the page list is already shown.
        if (!activity.listView.isShown()) {
            activity.listView.setVisibility(View.VISIBLE);
            // The pager position is 0-based and is matched directly against photoList indexes; out
            // of range, no item is selected.
            int index = activity.viewPager.getCurrentItem();
            for (int i = 0; i < activity.photoList.size(); i++) {
                if (i == index) {
                    activity.photoList.get(i).setSelected(true);
                } else {
                    activity.photoList.get(i).setSelected(false);
                }
            }
            // A new adapter is built each time the page list opens, so the list matches the current
            // photos.
            activity.photoAdapter = new PhotoListAdapter(activity,
                    activity.context, activity.photoList,
                    activity.preferences.getString("folder_path", ""));
            activity.listView.setAdapter(activity.photoAdapter);
            // The items are made checkable after the adapter is set, so the notifyDataSetChanged
            // call below makes the list redraw with that state.
            for (PhotoItem item : activity.photoList) {
                item.setCheckable(true);
            }
            activity.photoAdapter.notifyDataSetChanged();
        }
    }
}
