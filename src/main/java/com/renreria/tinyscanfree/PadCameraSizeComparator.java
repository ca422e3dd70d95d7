/*
 * Compares camera sizes by pixel area, so an ascending sort puts the smallest first; for example,
 * 640x480 (307200) sorts before 1280x720 (921600).
 */
package com.renreria.tinyscanfree;

import android.hardware.Camera;

import java.util.Comparator;

class PadCameraSizeComparator implements Comparator {
    final Activity_PadCamera.PreviewSizeHelper owner;

    PadCameraSizeComparator(Activity_PadCamera.PreviewSizeHelper owner) {
        this.owner = owner;
    }

    public int compareByArea(Camera.Size a, Camera.Size b) {
        return a.width * a.height - b.width * b.height;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByArea((Camera.Size) o1, (Camera.Size) o2);
    }
}
