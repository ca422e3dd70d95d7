/*
 * Timer task that toggles the soft keyboard through the activity's input method service when it
 * fires, on the scheduling Timer's background thread rather than the UI thread.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class NewFolderKeyboardTask extends TimerTask {
    final Activity_Main activity;

    NewFolderKeyboardTask(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
