/*
 * Handles the back control of the folder screen in order of priority: an open search box is closed
 * first, then select mode is left, and only when neither applies is the activity finished.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import com.obrevio.tools.AppUtils;

/**
 * Return
 */
class BackClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    BackClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {

        // While searching, the title bar and search button come back and the search views are
        // hidden, so one press only leaves search.
        if (activity.searchBox.getVisibility() == View.VISIBLE) {
            activity.titleBar.setVisibility(View.VISIBLE);
            activity.searchBox.setVisibility(View.GONE);
            activity.searchButton.setVisibility(View.VISIBLE);
            activity.searchCancel.setVisibility(View.GONE);
            // All the folder's documents show again.
            activity.searchBox.setText("");
            AppUtils.hideKeyboard(activity.context, activity.searchBox);
        } else if (activity.selectMode) {
            activity.exitSelectMode();
        } else {
            activity.finish();
        }

    }

}
