package com.renreria.tinyscanfree;

import java.util.Comparator;

class FileNameComparator4 implements Comparator {

	final Activity_MoreProcess activity;
	
	FileNameComparator4(Activity_MoreProcess i)
	{
		activity=i;
	}
	
	/**
	 * Compares the three characters that sit just before a four-character suffix, e.g.
	 * "page012.jpg" gives "012". Names shorter than 7 characters throw. The comparison is textual,
	 * so the indices must be zero-padded.
	 */
	public int compareByIndex(String obj1, String obj2) {
		String i1s = obj1.substring(obj1.length() - 7, obj1.length() - 4);
		String i2s = obj2.substring(obj2.length() - 7, obj2.length() - 4);

		return i1s.compareTo(i2s);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByIndex((String) o1, (String) o2);

	}

}
