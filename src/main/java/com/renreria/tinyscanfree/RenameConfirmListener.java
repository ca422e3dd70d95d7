/*
 * Applies the name typed in the rename dialog to the first selected document. An unchanged name
 * only leaves select mode, a blank one shows a toast, and a name already in use closes the dialog
 * and signals the activity's handler. Otherwise the name is made usable on disk, the document's
 * PDF and folder are renamed, the cached thumbnail is moved to its new key, and the item is
 * updated before the list is refreshed.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.easyinc.scanner.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final View view;
    final RenameClickListener parent;

    RenameConfirmListener(RenameClickListener _parent, View _view) {
        parent = _parent;
        view = _view;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        EditText name = (EditText) view
                .findViewById(R.id.rename_edittext);
        // The text is compared with getName, the folder name, while the field was filled from the
        // display name; the two differ once a name has gone through the rewrite below.
        if (name.getText().toString()
                .equals(Activity_FolderFile.selectedItems.get(0).getName())) {
            parent.activity.exitSelectMode();
            dialog.dismiss();
        } else {
            // trim makes a name of only spaces count as empty, and nothing is renamed.
            if (name.getText().toString().trim().equals("")) {
                parent.activity.showToast(parent.activity.getResources().getString(R.string.filemamecouldbeempty));
            } else {
                // showname keeps the text exactly as typed for display; pathname becomes the
                // folder and file name on disk.
                String showname = name.getText().toString();
                String pathname = name.getText().toString();
                com.data.model.FileItem temp = Activity_FolderFile.selectedItems.get(0);
                // For a name already in use the keyboard is toggled away and message 31 is sent to
                // the handler after 100 ms, instead of renaming.
                if (parent.activity.isNameExists(showname)) {
                    dialog.dismiss();
                    ((InputMethodManager) parent.activity.context.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Message m = new Message();
                    m.what = 31;

                    parent.activity.handler.sendMessageDelayed(m, 100);

                } else {
                    // A valid name is used on disk as typed, and no separate display name is saved
                    // for it.
                    if (parent.activity.isValidFileName(showname)) {
                        pathname = showname;
                    } else {
                        Timestamp ts = new Timestamp(System.currentTimeMillis());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                        String filetime = formatter.format(ts);
                        // Each of * / \ " : ? | < > becomes a dash and a 14-digit time stamp
                        // follows, so a/b is stored as a-b- followed by the time.
                        String absPath = pathname.replaceAll("([*/\\\\\":?|<>])", "-");
                        pathname = absPath + "-" + filetime;

                        // The stored folder name is mapped to the typed name so the document can
                        // still be shown as the user wrote it.
                        parent.activity.saveDisplayName(pathname, showname);
                    }
                    // The PDF inside the folder is renamed first, while the folder still has its
                    // old name; renaming the folder first would make this path point nowhere.
                    File oldfile = new File(parent.activity.folderPath + "/" + Activity_FolderFile.selectedItems.get(0).getName() + "/"
                            + Activity_FolderFile.selectedItems.get(0).getName() + ".pdf");
                    if (oldfile.exists()) {
                        oldfile.renameTo(new File(parent.activity.folderPath + "/" + Activity_FolderFile.selectedItems.get(0).getName() + "/"
                                + pathname + ".pdf"));//rename当前pdf
                    }
                    // Moves the document folder, with its photos and the renamed PDF, to the new
                    // name.
                    File oldfile2 = new File(parent.activity.folderPath + "/" + Activity_FolderFile.selectedItems.get(0).getName());
                    if (oldfile2.exists()) {
                        oldfile2.renameTo(new File(parent.activity.folderPath + "/" + pathname));
                    }

                    // Thumbnails are cached under main plus the image path, so the entry is taken
                    // from the old key and stored again under the new folder: old path
                    // .../old/p.jpg becomes main + folderPath + /pathname/p.jpg.
                    BitmapDrawable ff = (parent.activity.app
                            .getCachedBitmap("main" + temp.getImagePaths().get(0)));
                    parent.activity.app.getBitmapCache().remove("main" + temp.getImagePaths().get(0));
                    parent.activity.app.cacheBitmap("main" + parent.activity.folderPath + "/" + pathname + "/"
                            + temp.getImagePaths().get(0)
                            .substring(
                                    temp.getImagePaths().get(0).lastIndexOf("/") + 1,
                                    temp.getImagePaths().get(0).length()), ff);
                    // The item's name and display name change only after the disk renames, then
                    // the list is refreshed and the dialog closed.
                    temp.setName(pathname);
                    temp.setDisplayName(showname);
                    parent.activity.refreshFiles();
                    dialog.dismiss();
                }
            }
        }

    }

}
