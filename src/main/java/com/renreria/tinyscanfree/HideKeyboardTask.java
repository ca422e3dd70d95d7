package com.renreria.tinyscanfree;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Timer task that toggles the soft keyboard, used to hide it after the rename dialog.
 */
class HideKeyboardTask extends TimerTask {
    final RenameClickListener2 holder;

    HideKeyboardTask(RenameClickListener2 holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) holder.activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
