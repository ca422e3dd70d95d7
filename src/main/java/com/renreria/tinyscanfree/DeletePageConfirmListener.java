/*
 * Deletes the page the editor shows once the user confirms, then rebuilds the pager or closes the
 * screen. It reads and writes the editor activity's state through the toolbar listener: photoList,
 * the one-based currentPage, the pager and adapter, and the app's bitmap cache. When pages remain,
 * a PageImageLoaderRunnable thread loads the new current page.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

import com.renreria.adpter.PhotoPagerAdapter;

import java.io.File;
import java.util.Collections;

class DeletePageConfirmListener implements DialogInterface.OnClickListener {

    final EditPhotoToolbarClickListener outerListener;

    DeletePageConfirmListener(EditPhotoToolbarClickListener outerListener) {
        this.outerListener = outerListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // currentPage is one-based, so page 3 is photoList index 2. The path is read before the
        // entry is removed and kept in s for the cache cleanup below.
        String s = outerListener.photo.photoList.get(outerListener.photo.currentPage - 1).getPath();
        new File(s).delete();
        outerListener.photo.app.setDataChanged(true);
        outerListener.photo.onPageDeleted();

        outerListener.photo.photoList.remove(outerListener.photo.currentPage - 1);
        File folder = new File(outerListener.photo.preferences.getString("folder_path", ""));

        String[] childs = folder.list();

        // With no pages left the screen closes, and the folder itself is deleted when it lists no
        // files.
        if (outerListener.photo.photoList.size() < 1) {
            if (childs.length < 1) {
                folder.delete();
            }
            outerListener.photo.finish();
        } else {
            Collections.sort(outerListener.photo.photoList, outerListener.photo.comparator);
            // Deleting the first page also evicts the cache entry keyed by the folder path.
            if (outerListener.photo.currentPage == 1) {
                if (outerListener.photo.app.getCachedBitmap(outerListener.photo.preferences.getString("folder_path", "")) != null) {
                    outerListener.photo.app.getBitmapCache().remove(outerListener.photo.preferences.getString("folder_path", ""));
                }
            }

            if (outerListener.photo.app.getCachedBitmap(s) != null) {
                outerListener.photo.app.getBitmapCache().remove(s);
            }

            // A fresh adapter is built over the shortened list and set on the pager, instead of
            // notifying the old one.
            outerListener.photo.pagerAdapter = new PhotoPagerAdapter(outerListener.photo.context, outerListener.photo.photoList);
            outerListener.photo.viewPager.setAdapter(outerListener.photo.pagerAdapter);
            // The view moves back one page, and deleting page 1 would give 0, so it is clamped to
            // 1. Example: deleting page 4 of 5 shows "3/4"; deleting page 1 of 3 shows "1/2".
            outerListener.photo.currentPage = outerListener.photo.currentPage - 1;
            if(outerListener.photo.currentPage==0){
                outerListener.photo.currentPage = 1;
            }
            outerListener.photo.viewPager.setCurrentItem(outerListener.photo.currentPage - 1);
            outerListener.photo.pageText.setText(outerListener.photo.currentPage + "/" + outerListener.photo.photoList.size());

            // The loader reads currentPage after the adjustment above.
            outerListener.photo.loadThread = new Thread(new PageImageLoaderRunnable(this));
            outerListener.photo.loadThread.start();
        }
    }
}
