/*
 * Item click handler for the move-destination dialog. The dialog is closed first; the last row of
 * folders, which is not a folder, opens the new-folder dialog with true, and any other row starts
 * a background thread that moves the selection into the folder at that position.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.data.model.FileItem;

import java.util.ArrayList;

class MoveTargetClickListener implements AdapterView.OnItemClickListener {
    final Activity_Main activity;
    final AlertDialog dialog;
    final ArrayList<FileItem> folders;

    MoveTargetClickListener(Activity_Main activity, AlertDialog dialog, ArrayList<FileItem> folders) {
        this.activity = activity;
        this.dialog = dialog;
        this.folders = folders;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (position == folders.size() - 1) {
            activity.showNewFolderDialog(true);
            return;
        }
        new Thread(new ResolveDuplicateFilesRunnable(this, position)).start();
    }
}
