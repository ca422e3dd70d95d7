package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Upload target with code 11: at license level 2 it leads to purchasing, otherwise it sets both
 * share modes and opens the share size dialog.
 */
class UploadBoxListener implements OnClickListener {
    final MainClickListener owner;
    final AlertDialog uploadingMessageDialog;

    UploadBoxListener(MainClickListener mainClickListener, AlertDialog alertDialog) {
        this.owner = mainClickListener;
        this.uploadingMessageDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        // The chooser dialog is closed before any follow-up dialog opens.
        if (this.uploadingMessageDialog != null) {
            this.uploadingMessageDialog.cancel();
        }
        if (this.owner.mainActivity.app.getPageStep() == 2) {
            this.owner.mainActivity.showPurchaseDialog();
        } else {
            this.owner.mainActivity.jpegShareMode = 11;
            this.owner.mainActivity.shareMode = 11;
            this.owner.mainActivity.showShareSizeDialog(10000);
        }
    }
}
