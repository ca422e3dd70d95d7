/*
 * Reaches the input method service through the holder's activity context; run executes on the
 * scheduling Timer's background thread, not the UI thread, each time the task fires.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Timer task that toggles the soft keyboard once the rename dialog is shown.
 */
class RenameDialogKeyboardTask extends TimerTask {
    final MainRenameClickListener holder;

    RenameDialogKeyboardTask(MainRenameClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) holder.activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
