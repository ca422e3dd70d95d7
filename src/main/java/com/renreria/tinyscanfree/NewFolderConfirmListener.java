/*
 * Handles the confirm button of the new-folder dialog. A blank name shows a toast and keeps the
 * dialog open; otherwise the dialog closes and the name is checked against existing folders. A
 * clash toggles the soft keyboard and posts message 31 to the handler 100 ms later; a fresh name
 * creates the folder with the typed text as both its names.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.easyinc.scanner.R;

class NewFolderConfirmListener implements DialogInterface.OnClickListener {

    final Activity_Main activity;
    final View view;
    /**
     * Passed unchanged to createFolder.
     */
    final boolean moveMode;

    NewFolderConfirmListener(Activity_Main activity, View view, boolean moveMode) {
        this.activity = activity;
        this.view = view;
        this.moveMode = moveMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        EditText editText = (EditText) view.findViewById(R.id.rename_edittext);
        if (editText.getText().toString().trim().equals("")) {
            activity.showToast(activity.getResources().getString(R.string.filemamecouldbeempty));
        } else {
            dialog.dismiss();
            // The check uses the untrimmed text, so leading or trailing spaces make a different
            // name.
            if (activity.hasFolderNamed(editText.getText().toString())) {
                InputMethodManager imm = (InputMethodManager) activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                final Message msg = new Message();
                msg.what = 31;
                activity.handler.sendMessageDelayed(msg, 100);
            } else {
                activity.createFolder(editText.getText().toString(), editText.getText().toString(), moveMode);
            }
        }
    }
}
