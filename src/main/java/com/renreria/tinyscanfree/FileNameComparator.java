/*
 * Orders files by name with String.compareTo, which is case-sensitive and lexicographic, so
 * "page10" sorts before "page2".
 */
package com.renreria.tinyscanfree;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<File> {
    public int compareNames(File o1, File o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();
        return name1.compareTo(name2);
    }

    @Override
    public int compare(File o1, File o2) {
        return compareNames(o1, o2);
    }
}
