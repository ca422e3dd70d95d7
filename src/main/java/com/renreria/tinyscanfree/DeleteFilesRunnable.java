/*
 * Deletes each selected item from storage on a worker thread, then asks the main activity to
 * refresh. For each entry of the static Activity_Main.selectedFolders, the path comes from
 * foldersDir for folders. For documents it comes from the item's parent path in search mode, or
 * from docsDir otherwise. Entries that exist are removed from disk, from the activity's folders
 * list and from the bitmap cache.
 */
package com.renreria.tinyscanfree;

import android.os.Message;

import java.io.File;

class DeleteFilesRunnable implements Runnable {
    final MainDeleteConfirmListener owner;

    DeleteFilesRunnable(MainDeleteConfirmListener deleteConfirmListener) {
        this.owner = deleteConfirmListener;
    }

    @Override
    public void run() {
        for (int i = 0; i < Activity_Main.selectedFolders.size(); i++) {
            File dir = null;
            if(Activity_Main.selectedFolders.get(i).isFolder()) {
                dir = new File(this.owner.owner.mainActivity.foldersDir + Activity_Main.selectedFolders.get(i).getName());
            }else{
                if(owner.owner.mainActivity.searchMode) {
                    dir = new File(Activity_Main.selectedFolders.get(i).getParentPath() + Activity_Main.selectedFolders.get(i).getName());
                }else{
                    dir = new File(this.owner.owner.mainActivity.docsDir  + Activity_Main.selectedFolders.get(i).getName());
                }
            }
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    // Deletion goes two levels deep, and subfolder contents go first because
                    // File.delete removes a directory only once it is empty.
                    File[] children = dir.listFiles();
                    if(children != null) {
                        for (int j = 0; j < children.length; j++) {
                            if (children[j].isDirectory()) {
                                File[] photos = children[j].listFiles();
                                for (File file : photos) {
                                    file.delete();
                                }
                            }
                            children[j].delete();
                        }
                    }
                }
                dir.delete();
                // Only items whose path existed leave the folders list; their cache keys are the
                // image path prefixed with "main".
                this.owner.owner.mainActivity.folders.remove(Activity_Main.selectedFolders.get(i));
                for(String key : Activity_Main.selectedFolders.get(i).getImagePaths()) {
                    this.owner.owner.mainActivity.app.getBitmapCache().remove("main" + key);
                }
            }
        }
        // Message 0 is sent once after the loop, whatever was or was not deleted.
        Message message = new Message();
        message.what = 0;
        this.owner.owner.mainActivity.handler.sendMessage(message);
    }
}
