/*
 * Menu handler that starts the settings activity and then dismisses the popup if it is showing,
 * clearing the activity's popupWindow reference afterwards in every case.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    final Activity_Main activity;

    OpenSettingsClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity.context, Activity_Setting.class);
        activity.startActivity(intent);
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;

    }
}
