/*
 * Menu handler that re-sorts the activity's folders list in place, refreshes whichever adapter
 * matches listType, persists the choice and closes the popup; sortType is set before sorting.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import java.util.Collections;

/**
 * Sorts by dateComparator, refreshes the active adapter and persists sort_type 0.
 */
class SortByDateClickListener implements View.OnClickListener {
    final Activity_Main activity;

    SortByDateClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sortType = 0;
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Any exception from sorting or refreshing is printed and swallowed, so the preference and
        // popup steps below still run.
        try {
            Collections.sort(activity.folders, Activity_Main.dateComparator);
            // listType 0 means the grid adapter is active and any other value the list adapter; a
            // null adapter is skipped.
            if (activity.listType == 0) {
                if (activity.gridAdapter != null) {
                    activity.gridAdapter.notifyDataSetChanged();
                }
            } else {
                if (activity.listAdapter != null) {
                    activity.listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        activity.prefsEditor = activity.prefs.edit();
        activity.prefsEditor.putInt("sort_type", 0);
        activity.prefsEditor.commit();
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;
    }
}
