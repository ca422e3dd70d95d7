package com.renreria.tinyscanfree;

import com.data.model.FileItem;

import java.util.Comparator;

/**
 * Sort list in descending order by time
 */
final class DescendingValueComparator implements Comparator<FileItem> {
    public int compareDescending(FileItem o1, FileItem o2) {
        // Newer items come first.
        return Long.compare(o2.getDate(), o1.getDate());
    }
    @Override
    public int compare(FileItem o1, FileItem o2) {
        return compareDescending(o1, o2);
    }
}
