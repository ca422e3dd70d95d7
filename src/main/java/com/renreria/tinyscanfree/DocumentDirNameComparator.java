/*
 * Orders directories by name: two names of the form New Document(n) compare by n, and any other
 * pair compares by lowercase text.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.Comparator;

final class DocumentDirNameComparator implements Comparator<File> {

	@SuppressLint("DefaultLocale")
	public int compareByFileName(final File o1, final File o2) {
		int difference = 0;

		if (o1.getName().matches("New Document\\(\\d{1,5}\\)") && o2.getName().matches("New Document\\(\\d{1,5}\\)")) {
			// The prefix New Document( is 13 characters, so New Document(12) yields 12; the
			// regex's limit of five digits keeps parseInt in range.
			difference = Integer.parseInt(o1.getName().substring(13, o1.getName().length() - 1)) - Integer.parseInt(o2.getName().substring(13, o2.getName().length() - 1));
		} else {
			difference = o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
		}
		return difference;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int compare(File a, File b) {
		return compareByFileName(a, b);
	}

}
