package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Upload target with code 14: at license level 2 it leads to purchasing, otherwise it sets both
 * size levels to 14 and opens the share size dialog.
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
            this.owner.mainActivity.sizeLevelAlt = 14;
            this.owner.mainActivity.sizeLevel = 14;
            this.owner.mainActivity.showShareSizeDialog(10000);
        }
    }
}
