/*
 * Closes the popup, builds the dialog from rename_dialog with the current display name filled in,
 * and passes confirmation to MainRenameConfirmListener and cancel to DismissOnClickListener.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.easyinc.scanner.R;

import java.util.Timer;

/**
 * The "rename" entry of the more popup: asks for a new name of the one selected folder or
 * document.
 */
class MainRenameClickListener implements View.OnClickListener {
    final Activity_Main activity;

    MainRenameClickListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onClick(View v) {
        // The popup is dismissed only if it is showing, but the reference is cleared either way.
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.popupWindow = null;
        View view = activity.inflater.inflate(R.layout.rename_dialog, null);
        EditText editText = (EditText) view.findViewById(R.id.rename_edittext);
        editText.setSelectAllOnFocus(true);
        // Only the first selected entry is used, so selectedFolders must hold at least one item;
        // selecting all on focus lets typing replace the old name.
        editText.setText(Activity_Main.selectedFolders.get(0).getDisplayName());
        new AlertDialog.Builder(activity.context)
                .setTitle(activity.getResources().getString(R.string.rename))
                .setView(view)
                .setPositiveButton(activity.getResources().getString(R.string.sav),
                        new MainRenameConfirmListener(this, view))
                .setNegativeButton(activity.getResources().getString(R.string.cancel),
                        new DismissOnClickListener(activity)).create().show();
        // The keyboard task runs 100 ms later on a Timer thread instead of at once.
        new Timer().schedule(new RenameDialogKeyboardTask(this), 100);
    }
}
