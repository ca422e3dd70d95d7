package com.renreria.tinyscanfree;

import android.view.View;

import com.easyinc.scanner.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The rotate button: turns the page on screen a quarter turn on a worker thread (PhotoRotateTask),
 * which reports with message 1. Nothing happens while the screen is busy.
 */
class EditPhotoRotateClickListener implements View.OnClickListener {

    final Activity_EditPhoto photo;

    EditPhotoRotateClickListener(Activity_EditPhoto photo) {
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        // isBusy is set on the UI thread before the worker starts, so a quick second tap is
        // ignored.
        if (!photo.isBusy) {
            photo.isBusy = true;
            photo.progressView.setVisibility(View.VISIBLE);
            // Message 1 puts the turned page into the image view of the page on screen.
            photo.currentImage = (ImageViewTouch) photo.viewPager
                    .findViewWithTag(photo.photoList.get(photo.currentPage - 1))
                    .findViewById(R.id.photo);
            new Thread(new PhotoRotateTask(this)).start();
        }
    }
}
