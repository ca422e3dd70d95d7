/*
 * Copies the current page's photo into a SimpleScanner folder under the external storage DCIM
 * directory, off the UI thread. It asks the media scanner to index the copy, then posts message 10
 * to the activity's handler.
 */
package com.renreria.tinyscanfree;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.IOException;

class CopyToGalleryTask implements Runnable {
    final EditPhotoSaveToGalleryMenuListener owner;

    CopyToGalleryTask(EditPhotoSaveToGalleryMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        File gallery;
        // currentPage is 1-based: page 1 reads photoList index 0.
        File f = new File(owner.activity.photoList.get(owner.activity.currentPage - 1).getPath());
        File dcim = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/SimpleScanner");
        if (!dcim.exists()) {
            dcim.mkdirs();
        }
        // The copy keeps the source file name, so saving the same page again targets the same
        // gallery path.
        gallery = new File(dcim.getPath() + "/" + f.getName());
        try {
            // A failed copy is only printed; the scan and message 10 still follow.
            owner.activity.copyFile(f, gallery);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(
                owner.activity.getApplicationContext(),
                new String[]{gallery.getAbsolutePath()},
                null,
                null);
        Message m = new Message();
        m.what = 10;
        owner.activity.handler.sendMessage(m);
    }
}
