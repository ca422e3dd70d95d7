/*
 * Orders file names by the three characters just before a four-character extension.
 */
package com.renreria.tinyscanfree;

import java.util.Comparator;

class PhotoSuffixComparator implements Comparator<String>{
	final Activity_EditPhoto owner;

	PhotoSuffixComparator(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}
	public int compareSuffixes(String lhs, String rhs) {
		// "p_002.jpg" against "p_010.jpg" compares "002" with "010" as text and returns a negative
		// value; a name shorter than seven characters throws StringIndexOutOfBoundsException.
		return (lhs.substring((lhs.length() - 7), (lhs.length() - 4))).compareTo(rhs.substring((rhs.length() - 7), (rhs.length() - 4)));
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareSuffixes(lhs, rhs);
	}

}
