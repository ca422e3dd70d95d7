/*
 * Handles the OCR menu item. It closes any popup and logs an analytics event. If the separate OCR
 * app is installed, it hands that app the current page's file as image/jpeg; otherwise it opens
 * that app's store page.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obrevio.tools.AppUtils;
import com.flurry.android.FlurryAgent;

import java.io.File;

class EditPhotoOcrMenuListener implements View.OnClickListener {
    final Activity_EditPhoto activity;

    EditPhotoOcrMenuListener(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        FlurryAgent.logEvent("6_OCR_recognize_PAD");
        if (AppUtils.isPackageInstalled(Activity_EditPhoto.appContext, "com.scannerstudio.scanocr")) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.scannerstudio.scanocr");
            // currentPage is 1-based, so page 1 is photoList index 0.
            intent.setDataAndType(Uri.fromFile(new File(activity.photoList.get(activity.currentPage - 1).getPath())), "image/jpeg");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            AppUtils.openScanOcrStore(Activity_EditPhoto.appContext);
        }
    }
}
