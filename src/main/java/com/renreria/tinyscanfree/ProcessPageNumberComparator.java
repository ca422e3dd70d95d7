package com.renreria.tinyscanfree;

import java.util.Comparator;

/**
 * Orders page file names by the page number from character 15 up to ".jpg".
 */
class ProcessPageNumberComparator implements Comparator {
    final Activity_Process owner;

    ProcessPageNumberComparator(Activity_Process process) {
        owner = process;
    }

    /**
     * Names need at least 20 characters with only digits from index 15 to the last four, e.g.
     * "xxxxxxxxxxxxxxx12.jpg" gives 12; otherwise substring or valueOf throws.
     */
    public int compareByIndex(String a, String b) {
        // Compared as numbers, so "999" comes before "1000".
        return Integer.valueOf(a.substring(15, a.length() - 4)).compareTo(
                Integer.valueOf(b.substring(15, b.length() - 4)));
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByIndex((String) o1, (String) o2);
    }
}
