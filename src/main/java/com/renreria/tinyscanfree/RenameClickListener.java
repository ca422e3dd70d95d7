/*
 * Opens a rename dialog for the first selected document from the popup menu. The dialog's view is
 * inflated here and handed to RenameConfirmListener, which reads the new name from its text field
 * when Save is pressed. The cancel button only dismisses the dialog.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.obrevio.tools.AppUtils;
import com.easyinc.scanner.R;

/**
 * Rename the selected document
 */
class RenameClickListener implements View.OnClickListener {
    final Activity_FolderFile activity;

    RenameClickListener(Activity_FolderFile _activ) {
        activity = _activ;
    }

    @Override
    public void onClick(View v) {

        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        // The inflated view is kept final because the confirm listener looks up the text field in
        // it after the dialog closes.
        final View inflater = activity.layoutInflater.inflate(
                R.layout.rename_dialog, null);
        EditText name = (EditText) inflater
                .findViewById(R.id.rename_edittext);
        /** SetAllOnFocus() will select all texts in the dialog**/
        name.setSelectAllOnFocus(true);
        // The field starts with the display name, not the folder name, and select-all on focus
        // lets typing replace it at once.
        name.setText(Activity_FolderFile.selectedItems.get(0).getDisplayName());// 0一定是选中的项
        // Both listeners are created before the builder so they can be attached as the positive
        // and negative buttons.
        final DialogInterface.OnClickListener renameListener = new RenameConfirmListener(this, inflater);
        final DialogInterface.OnClickListener cancelListener = new RenameCancelListener(this);
        // Open a new dialog

        new AlertDialog.Builder(activity.context)
                .setTitle(activity.getResources().getString(R.string.rename))
                .setView(inflater)
                .setPositiveButton(activity.getResources().getString(R.string.sav),
                        renameListener)
                .setNegativeButton(activity.getResources().getString(R.string.cancel),
                        cancelListener).create().show();
        AppUtils.hideKeyboard(activity.context, name);


    }

}
