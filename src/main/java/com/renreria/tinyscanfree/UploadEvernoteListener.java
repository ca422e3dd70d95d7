package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Upload target with code 14: at license level 2 it leads to purchasing, otherwise it sets both
 * share modes to 14 and opens the share size dialog.
 */
class UploadEvernoteListener implements OnClickListener {
    final MainClickListener owner;
    final AlertDialog uploadingMessageDialog;

    UploadEvernoteListener(MainClickListener mainClickListener, AlertDialog alertDialog) {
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
            this.owner.mainActivity.jpegShareMode = 14;
            this.owner.mainActivity.shareMode = 14;
            this.owner.mainActivity.showShareSizeDialog(10000);
        }
    }
}
