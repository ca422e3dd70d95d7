/*
 * Switches the folder screen's title into edit mode: the label and edit button hide while the
 * field and done button show.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import com.obrevio.tools.AppUtils;

class FolderFileTitleEditListener implements View.OnClickListener {


    final Activity_FolderFile file;

    FolderFileTitleEditListener(Activity_FolderFile file) {
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        file.titleText.setVisibility(View.GONE);
        file.titleEdit.setVisibility(View.VISIBLE);
        file.editButton.setVisibility(View.GONE);
        file.doneButton.setVisibility(View.VISIBLE);
        // The field starts with the current title text.
        file.titleEdit.setText(file.titleText.getText().toString());
        file.titleEdit.requestFocus();
        // The caret goes after the last character, e.g. position 8 for "Receipts", and the
        // keyboard then opens after a delay.
        file.titleEdit.setSelection(file.titleEdit.getText().length());
        AppUtils.showKeyboardDelayed(file.titleEdit);

    }
}
