/*
 * Dialog button handler that finishes the main activity on any button press, without dismissing
 * the dialog itself first.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final Activity_Main activity;

    FinishOnClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
