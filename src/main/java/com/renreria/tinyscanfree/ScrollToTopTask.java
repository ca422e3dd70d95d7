/*
 * Scrolls the camera screen's scroll view fully to its right edge, reached through the handler's
 * camera field.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class ScrollToTopTask implements Runnable {
    final CameraHandler owner;

    ScrollToTopTask(CameraHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.camera.scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
