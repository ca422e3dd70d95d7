/*
 * Sorts document names, putting "New Document(n)" names in numeric order and all other names in
 * case-insensitive text order.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;

import java.util.Comparator;

class PhotoNameComparator implements Comparator<String> {
	final Activity_EditPhoto owner;

	PhotoNameComparator(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	@SuppressLint("DefaultLocale")
	public int compareNames(String lhs, String rhs) {
		String regex = "New Document\\(\\d{1,5}\\)";
		// Both names have to match for a numeric comparison: "New Document(10)" against "New
		// Document(9)" gives 10 - 9 = 1, so (9) comes first, where text order would put (10)
		// first.
		if (lhs.matches(regex) && rhs.matches(regex))
			return Integer
					.parseInt(lhs.substring(13, lhs.length() - 1))
					- Integer
							.parseInt(rhs.substring(13, rhs.length() - 1));
		else
			return lhs.toLowerCase().compareTo(rhs.toLowerCase());
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int compare(String lhs, String rhs) {
		return compareNames(lhs, rhs);
	}

}
