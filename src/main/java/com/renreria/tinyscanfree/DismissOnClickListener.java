/*
 * Dialog button handler that dismisses the clicked dialog and does nothing else, whichever button
 * was pressed.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {

    final Activity_Main activity;

    DismissOnClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
