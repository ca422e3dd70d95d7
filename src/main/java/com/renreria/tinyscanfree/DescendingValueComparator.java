package com.renreria.tinyscanfree;

import java.util.Comparator;

/**
 * Sort list in descending order by time
 */
final class DescendingValueComparator implements Comparator<com.document.model.FileItem> {
    public int compareDescending(com.document.model.FileItem o1, com.document.model.FileItem o2) {
        // Newer items come first; the difference is cast to int, so very large time gaps can
        // overflow and flip the sign.
        return (int) (o2.getTime() - o1.getTime());
    }
    @Override
    public int compare(com.document.model.FileItem o1, com.document.model.FileItem o2) {
        return compareDescending(o1, o2);
    }
}
