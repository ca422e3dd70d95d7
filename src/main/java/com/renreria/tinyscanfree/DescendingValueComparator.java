package com.renreria.tinyscanfree;

import com.data.model.FileItem;

import java.util.Comparator;

/**
 * Sort list in descending order by time
 */
final class DescendingValueComparator implements Comparator<FileItem> {
    public int compareDescending(FileItem o1, FileItem o2) {
        // Newer items come first; the difference is cast to int, so very large time gaps can
        // overflow and flip the sign.
        return (int) (o2.getDate() - o1.getDate());
    }
    @Override
    public int compare(FileItem o1, FileItem o2) {
        return compareDescending(o1, o2);
    }
}
