/*
 * Loads the page shown after a deletion on a worker thread and reports back through the editor's
 * handler. It reads currentPage and photoList from the editor, measures the image with
 * BitmapUtils, decodes it through the app at that size and stores the result in currentDrawable.
 * Message 5 with the page number is posted after the decode, and also after a missing file is
 * logged.
 */
package com.renreria.tinyscanfree;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class PageImageLoaderRunnable implements Runnable {

    final DeletePageConfirmListener deleteListener;

    PageImageLoaderRunnable(DeletePageConfirmListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void run() {
        // The interrupt check is made once, before loading starts; an interrupt during decoding
        // does not stop it.
        if (!deleteListener.outerListener.photo.loadThread.isInterrupted()) {
            // The page is read once into i, so the path and the message use the same page even if
            // currentPage changes meanwhile.
            int i = deleteListener.outerListener.photo.currentPage;
            try {
                // imageSize is a two-entry list whose entries are passed to decodeBitmap as its
                // two size arguments.
                deleteListener.outerListener.photo.imageSize = BitmapUtils.getImageSize(deleteListener.outerListener.photo.photoList.get(i - 1).getPath());
                deleteListener.outerListener.photo.currentDrawable = new BitmapDrawable(deleteListener.outerListener.photo.context.getResources(), deleteListener.outerListener.photo.app.decodeBitmap(deleteListener.outerListener.photo.photoList.get(i - 1).getPath(), deleteListener.outerListener.photo.imageSize.get(0), deleteListener.outerListener.photo.imageSize.get(1)));
                // If the scaled decode gives no bitmap, a full decode is tried from a file stream,
                // and a decoded result is cached.
                if (deleteListener.outerListener.photo.currentDrawable.getBitmap() == null) {
                    deleteListener.outerListener.photo.currentDrawable = deleteListener.outerListener.photo.createDrawable(BitmapFactory.decodeStream(new FileInputStream(new File(deleteListener.outerListener.photo.photoList.get(i - 1).getPath()))));
                    if (deleteListener.outerListener.photo.currentDrawable.getBitmap() != null)
                        deleteListener.outerListener.photo.app.cacheBitmap(deleteListener.outerListener.photo.photoList.get(i - 1).getPath(), deleteListener.outerListener.photo.currentDrawable);
                }
            } catch (FileNotFoundException e) {
                // A missing file is only logged; the message below is still sent.
                e.printStackTrace();
            }
            // what 5 with obj set to the page number, e.g. 3, tells the handler which page
            // finished.
            Message localMessage = new Message();
            localMessage.what = 5;
            localMessage.obj = i;
            deleteListener.outerListener.photo.handler.sendMessage(localMessage);
        }
    }
}
