package com.renreria.tinyscanfree;

import java.util.Comparator;

/**
 * Compares page file names by the page number before their extension.
 */
final class SuffixStringComparator implements Comparator<String> {

	// compares the three characters before a four-character extension
	public int compareBySuffix(final String o1, final String o2) {
		// Names shorter than 7 characters throw StringIndexOutOfBoundsException. For "page001.jpg"
		// the key is "001".
		return o1.substring(o1.length() - 7, o1.length() - 4).compareTo(o2.substring(o2.length() - 7, o2.length() - 4));
	}

	@Override
	public int compare(String a, String b) {
		return compareBySuffix(a, b);
	}

}
