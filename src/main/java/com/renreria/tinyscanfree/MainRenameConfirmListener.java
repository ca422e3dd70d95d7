/*
 * Handles the confirm button of the rename dialog for the first selected item. An unchanged name
 * only resets the selection UI; a blank name shows a toast and leaves the dialog open; a name
 * already used closes the dialog and posts message 31 to the handler after 100 ms. Any other name
 * renames the item on disk, re-keys its cached thumbnails under the new path, updates both name
 * fields and reloads the list.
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

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

class MainRenameConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Rename click listener that built this one; only its activity field is read here.
     */
    final MainRenameClickListener holder;
    final View view;

    MainRenameConfirmListener(MainRenameClickListener holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText editText = (EditText) view.findViewById(R.id.rename_edittext);
        // Exact comparison against index 0 of selectedFolders, which must be non-empty; a name
        // differing only by surrounding spaces counts as a change.
        if (editText.getText().toString().equals(holder.activity.selectedFolders.get(0).getName())) {
            // Same reset as after a successful rename: in move mode a tablet or phone variant,
            // otherwise the plain one.
            if (holder.activity.moveMode) {
                if (holder.activity.app.isTablet()) {
                    holder.activity.clearSelectionUiAlt();
                } else {
                    holder.activity.clearSelectionUiMove();
                }
            } else {
                holder.activity.clearSelectionUi();
            }
            dialog.dismiss();
        } else {
            // The dialog stays open here so the name can be edited again.
            if (editText.getText().toString().trim().equals("")) {
                holder.activity.showToast(holder.activity.getResources().getString(R.string.filemamecouldbeempty));
            } else {
                // displayName may be replaced by a disk-safe form below; fileName keeps the text
                // exactly as typed.
                String displayName = editText.getText().toString();
                String fileName = editText.getText().toString();
                final FileItem folder = holder.activity.selectedFolders.get(0);
                // Check for duplicate names - handle both folders and documents
                boolean hasDuplicate = folder.isFolder() ?
                        holder.activity.hasFolderNamed(displayName) : holder.activity.hasDocumentNamed(displayName);

                // On a clash nothing is renamed.
                if (hasDuplicate) {
                    dialog.dismiss();
                    InputMethodManager imm = (InputMethodManager) holder.activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    final Message msg = new Message();
                    msg.what = 31;
                    holder.activity.handler.sendMessageDelayed(msg, 100);
                    return;
                }

                // Handle invalid filenames
                if (!holder.activity.isValidFileName(displayName)) {
                    java.sql.Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());
                    // Locale.US keeps the 14 timestamp digits ASCII on any device locale.
                    String newDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(timestamp);
                    // Each of * / \ " : ? | < > becomes a dash and the timestamp is appended, so
                    // a:b becomes a-b- plus the 14 digits; saveDisplayName then records the typed
                    // text against that name.
                    displayName = fileName.replaceAll("([*/\\\\\":?|<>])", "-") + "-" + newDate;

                    // Store display name mapping
                    holder.activity.saveDisplayName(displayName, fileName);
                }

                File to;
                // A document's PDF is renamed inside its directory while that directory still has
                // the old name, from Old/Old.pdf to Old/New.pdf; the directory itself is renamed
                // further down.
                if (!folder.isFolder()) {
                    to = new File(folder.getParentPath() + holder.activity.selectedFolders.get(0).getName() + "/" + holder.activity.selectedFolders.get(0).getName() + ".pdf");
                    if (to.exists()) {
                        to.renameTo(new File(folder.getParentPath() + holder.activity.selectedFolders.get(0).getName() + "/" + displayName + ".pdf"));
                    }
                }
                if (folder.isFolder()) {
                    to = new File(holder.activity.foldersDir + holder.activity.selectedFolders.get(0).getName());
                    if (to.exists()) {
                        to.renameTo(new File(holder.activity.foldersDir + displayName));
                    }
                    for (String path : folder.getImagePaths()) {
                        // Each entry is read before it is removed, then stored again under the new
                        // key.
                        BitmapDrawable oldBitmap = holder.activity.app.getCachedBitmap("main" + path);
                        holder.activity.app.getBitmapCache().remove("main" + path);
                        // Keeps the last two path segments: .../Old/Doc/p1.jpg gives Doc/p1.jpg,
                        // joined under foldersDir plus the new name.
                        String newPath = path.substring(path.lastIndexOf("/", path.lastIndexOf("/") - 1) + 1, path.length());
                        holder.activity.app.cacheBitmap("main" + holder.activity.foldersDir + displayName + "/" + newPath, oldBitmap);
                    }
                } else {
                    to = new File(folder.getParentPath() + holder.activity.selectedFolders.get(0).getName());
                    if (to.exists()) {
                        to.renameTo(new File(folder.getParentPath() + displayName));
                    }
                    BitmapDrawable oldBitmap = holder.activity.app.getCachedBitmap("main" + folder.getImagePaths().get(0));
                    holder.activity.app.getBitmapCache().remove("main" + folder.getImagePaths().get(0));
                    // Only the first image is re-keyed, keeping its file name: .../Old/p1.jpg
                    // becomes parentPath + New/p1.jpg.
                    String newPath = folder.getImagePaths().get(0).substring(folder.getImagePaths().get(0).lastIndexOf("/") + 1, folder.getImagePaths().get(0).length());
                    holder.activity.app.cacheBitmap("main" + folder.getParentPath() + displayName + "/" + newPath, oldBitmap);
                }
                // name takes the on-disk form and displayName the typed text; both are equal when
                // the name was valid.
                folder.setName(displayName);
                folder.setDisplayName(fileName);

                if (holder.activity.moveMode) {
                    if (holder.activity.app.isTablet()) {
                        holder.activity.clearSelectionUiAlt();
                    } else {
                        holder.activity.clearSelectionUiMove();
                    }
                } else {
                    holder.activity.clearSelectionUi();
                }
                holder.activity.reloadList();
                dialog.dismiss();
            }
        }
    }
}
