package com.renreria.tinyscanfree;

import java.util.Comparator;

/**
 * This is a raw Comparator, so any element that is not a String throws ClassCastException in
 * compare.
 */
class MoreProcessPageNumberComparator implements Comparator {

	final Activity_MoreProcess activity;
	
	MoreProcessPageNumberComparator(Activity_MoreProcess i)
	{
		activity=i;
	}
	
	/**
	 * Compares the page numbers that run from character 15 up to a four-character suffix, e.g.
	 * "yyyyMMddHHmmss1012.jpg" gives 12. Names shorter than 19 characters throw. The comparison is
	 * numeric, so "999" comes before "1000".
	 */
	public int compareByIndex(String obj1, String obj2) {
		String i1s = obj1.substring(15, obj1.length() - 4);
		String i2s = obj2.substring(15, obj2.length() - 4);

		// Integer.valueOf throws NumberFormatException if the slice holds anything but digits.
		return Integer.valueOf(i1s).compareTo(Integer.valueOf(i2s));
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByIndex((String) o1, (String) o2);

	}

}
