/*
 * Handles the upgrade dialog's download button: it cancels the dialog, records an analytics event
 * through Flurry, then opens the pro store listing.
 */
package com.obrevio.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

final class DownloadProClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DownloadProClickListener(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
        FlurryAgent.logEvent("6_upgradepro");
        AppUtils.openProStoreListing(activity);
    }
}
