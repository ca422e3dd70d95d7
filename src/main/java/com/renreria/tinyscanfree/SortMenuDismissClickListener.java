/*
 * Click handler that dismisses the activity's popup if it is showing; unlike the key and touch
 * dismiss listeners it leaves the popupWindow reference set.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class SortMenuDismissClickListener implements View.OnClickListener {

    final Activity_Main activity;

    SortMenuDismissClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}
