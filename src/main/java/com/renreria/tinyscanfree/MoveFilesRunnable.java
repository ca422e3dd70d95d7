/*
 * Background job that moves each selected document into the target folder under foldersDir, then
 * posts message 21 to the activity's handler once every document has been tried. The source is
 * read from the document's parentPath in search mode and from docsDir otherwise. Each document's
 * first thumbnail is taken out of the cache before the rename and put back under its old or new
 * key depending on whether the rename worked.
 */
package com.renreria.tinyscanfree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;

class MoveFilesRunnable implements Runnable {

    final Activity_Main activity;
    /**
     * Target folder; only its name is used, joined to foldersDir.
     */
    final File folder;

    MoveFilesRunnable(Activity_Main activity, File folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public void run() {
        for (final FileItem doc : activity.selectedFolders) {
            File f = null;
            if (activity.searchMode) {
                f = new File(doc.getParentPath() + doc.getName());
            } else {
                f = new File(activity.docsDir + doc.getName());
            }

            final BitmapDrawable oldBitmap = activity.app.getCachedBitmap("main" + doc.getImagePaths().get(0));
            activity.app.getBitmapCache().remove("main" + doc.getImagePaths().get(0));
            if (!f.renameTo(new File(activity.foldersDir + folder.getName() + "/" + doc.getName()))) {
                // A document that could not be moved stays where it is, under its old key, and
                // the user is told.
                activity.app.cacheBitmap("main" + doc.getImagePaths().get(0), oldBitmap);
                activity.showToast(activity.getResources().getString(R.string.therewasadadaerrorinfilemovement));
                continue;
            }
            // Stored under the new folder/doc path plus the file name, for example foldersDir +
            // "F/D/p1.jpg".
            activity.app.cacheBitmap("main" + activity.foldersDir + folder.getName() + "/" + doc.getName() + "/" + doc.getImagePaths().get(0).substring(doc.getImagePaths().get(0).lastIndexOf("/") + 1, doc.getImagePaths().get(0).length()), oldBitmap);
        }
        // Message 21 is sent even when some or all moves failed.
        Message msg = new Message();
        msg.what = 21;
        activity.handler.sendMessage(msg);
    }
}
