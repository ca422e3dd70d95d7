package com.renreria.tinyscanfree;

import java.util.Comparator;

final class PageNumberComparator implements Comparator<String> {
    // Compares the three characters that precede a four-character extension such as ".jpg".
    public int compareSuffix(String o1, String o2) {
        // Strings shorter than 7 characters throw. For example, "p_012.jpg" gives "012".
        String s1 = o1.substring(o1.length() - 7, o1.length() - 4);
        String s2 = o2.substring(o2.length() - 7, o2.length() - 4);
        return s1.compareTo(s2);
    }

    @Override
    public int compare(String o1, String o2) {
        return compareSuffix(o1, o2);
    }
}
