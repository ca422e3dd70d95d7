package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Upload target with code 15: at license level 2 it leads to purchasing, otherwise it sets both
 * share modes to 15 and opens the share size dialog.
 */
class UploadOneDriveListener implements OnClickListener {
    final MainClickListener owner;
    final AlertDialog uploadingMessageDialog;

    UploadOneDriveListener(MainClickListener mainClickListener, AlertDialog alertDialog) {
        this.owner = mainClickListener;
        this.uploadingMessageDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        if (this.uploadingMessageDialog != null) {
            this.uploadingMessageDialog.cancel();
        }
        if (this.owner.mainActivity.app.getPageStep() == 2) {
            this.owner.mainActivity.showPurchaseDialog();
        } else {
            this.owner.mainActivity.jpegShareMode = 15;
            this.owner.mainActivity.shareMode = 15;
            this.owner.mainActivity.showShareSizeDialog(10000);
        }
    }
}
