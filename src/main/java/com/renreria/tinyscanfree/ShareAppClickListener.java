/*
 * The store link is built from this app's own package name, so each build links to its own
 * listing.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

import com.easyinc.scanner.R;

/**
 * Closes the popup menu and offers the app's store link to the apps that send text.
 */
class ShareAppClickListener implements View.OnClickListener {
    final Activity_Main activity;

    ShareAppClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed only when it is showing, but the field is cleared either way.
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Simple Scanner");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A chooser titled with the share string is always shown, even when a default text app is
        // set.
        activity.startActivity(Intent.createChooser(intent,
                activity.getResources().getString(R.string.share)));
    }
}
