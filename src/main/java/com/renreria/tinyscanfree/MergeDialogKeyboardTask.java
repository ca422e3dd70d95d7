package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Opens the soft keyboard for the merge dialog's name field; the dialog's view runs it on the UI
 * thread.
 */
class MergeDialogKeyboardTask extends TimerTask {
    final MainClickListener owner;
    final AlertDialog mergeDialog;

    MergeDialogKeyboardTask(MainClickListener mainClickListener, AlertDialog alertDialog) {
        this.owner = mainClickListener;
        this.mergeDialog = alertDialog;
    }

    /**
     * toggleSoftInput flips the current state, so a keyboard that is already showing would be
     * hidden instead of shown.
     */
    @Override
    public void run() {
        ((InputMethodManager) this.mergeDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
