/*
 * Menu handler that closes the popup, then launches the separate barcode scanner app if its
 * package is installed, or opens its store page through AppUtils otherwise.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

import com.obrevio.tools.AppUtils;

class OpenScannerAppClickListener implements View.OnClickListener {
    final Activity_Main activity;

    OpenScannerAppClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }

        activity.popupWindow = null;
        // The static Activity_Main.instance serves as context here, not the stored activity.
        boolean isZxingInstalled = AppUtils.isPackageInstalled(Activity_Main.instance, "com.renreria.barcode.scanner");
        if (isZxingInstalled) {
            final Intent intent1 = activity.getPackageManager().getLaunchIntentForPackage("com.renreria.barcode.scanner");
            // setFlags overwrites any flags the launch intent already carried, leaving only
            // CLEAR_TOP.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent1);
        } else {
            AppUtils.openBarcodeScannerStore(Activity_Main.instance);
        }
    }
}
