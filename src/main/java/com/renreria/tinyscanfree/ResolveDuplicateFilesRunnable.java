/*
 * Background job that moves every selected item into the folder picked at index in the move
 * dialog's list, then posts message 21 to the activity's handler. For each item it takes the first
 * thumbnail out of the cache, picks the source path (parentPath in search mode, docsDir otherwise)
 * and scans the target folder for an entry with the same display name. A clash is resolved by
 * suffixing the directory name or the display name.
 */
package com.renreria.tinyscanfree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.data.model.FileItem;

import java.io.File;

class ResolveDuplicateFilesRunnable implements Runnable {

    final MoveTargetClickListener parent;
    final int index;

    ResolveDuplicateFilesRunnable(MoveTargetClickListener parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void run() {

        for (final FileItem folder : parent.activity.selectedFolders) {
            final BitmapDrawable oldBitmap = parent.activity.app.getCachedBitmap("main" + folder.getImagePaths().get(0));
            parent.activity.app.getBitmapCache().remove("main" + folder.getImagePaths().get(0));
            File f;
            if (parent.activity.searchMode) {
                f = new File(folder.getParentPath() + folder.getName());
            } else {
                f = new File(parent.activity.docsDir + folder.getName());
            }
            boolean duplicate = false;
            // listFiles gives null when the target is missing or unreadable, which counts as no
            // clash.
            File[] files = new File(parent.activity.foldersDir + parent.folders.get(index).getName()).listFiles();
            if (files != null) {
                for (File source : files) {
                    if (folder.getDisplayName().equals(parent.activity.getDisplayName(source.getName()))) {
                        duplicate = true;
                    }
                }
            }
            File to;
            if (duplicate) {
                if (parent.activity.isValidFileName(folder.getDisplayName())) {
                    // A valid name gets a numbered directory: this local index starts at 2 and
                    // rises until free, so Doc(2) taken gives Doc(3); it shadows the field, hence
                    // this.index for the lookup.
                    int index = 2;
                    to = new File(parent.activity.foldersDir + parent.folders.get(this.index).getName() + "/" + folder.getName() + "(" + index + ")");
                    while (true) {
                        if (to.exists()) {
                            index += 1;
                            to = new File(parent.activity.foldersDir + parent.folders.get(this.index).getName() + "/" + folder.getName() + "(" + index + ")");
                        } else {
                            break;
                        }
                    }
                    f.renameTo(to);
                } else {
                    // An invalid display name keeps the directory name; only the stored display
                    // name gains (2).
                    String displayName = folder.getDisplayName() + "(2)";
                    parent.activity.updateDisplayName(folder.getName(), displayName);
                    to = new File(parent.activity.foldersDir + parent.folders.get(index).getName() + "/" + folder.getName());
                    f.renameTo(to);
                }
            } else {
                to = new File(parent.activity.foldersDir + parent.folders.get(index).getName() + "/" + folder.getName());
                f.renameTo(to);
            }

            // to.getName() carries any (n) suffix, so the key names the directory actually used;
            // it is set even if renameTo failed.
            parent.activity.app.cacheBitmap("main" + parent.activity.foldersDir + parent.folders.get(index).getName() + "/" + to.getName() + "/" + folder.getImagePaths().get(0).substring(folder.getImagePaths().get(0).lastIndexOf("/") + 1, folder.getImagePaths().get(0).length()), oldBitmap);
        }
        Message msg = new Message();
        msg.what = 21;
        parent.activity.handler.sendMessage(msg);
    }
}
