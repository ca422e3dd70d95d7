package com.renreria.tinyscanfree;

import java.util.Comparator;

/**
 * Orders page file names by the 3 characters just before ".jpg".
 */
class FileNameComparator5 implements Comparator {
    final Activity_Process owner;

    FileNameComparator5(Activity_Process process) {
        owner = process;
    }

    public int compareByIndex(String a, String b) {
        // Comparing text works because the index is zero-padded; "009" comes before "010".
        return a.substring(a.length() - 7, a.length() - 4).compareTo(
                b.substring(b.length() - 7, b.length() - 4));
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByIndex((String) o1, (String) o2);
    }
}
