package com.obrevio.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer thread rather than the main thread, asks the input manager to show the
 * keyboard for the field, and then cancels its timer so that the thread ends.
 */
final class ShowKeyboardTask extends TimerTask {
    final EditText editText;
    final Timer timer;

    ShowKeyboardTask(EditText editText, Timer timer) {
        this.editText = editText;
        this.timer = timer;
    }

    @Override
    public void run() {
        InputMethodManager keyboard = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(editText, 0);
        timer.cancel();
    }
}
