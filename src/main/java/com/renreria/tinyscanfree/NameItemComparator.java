/*
 * Orders FileItems with folders before documents, then by name: numbered default names compare by
 * their number, and other names by lowercase text.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;

import com.data.model.FileItem;

import java.util.Comparator;

final class NameItemComparator implements Comparator<FileItem> {

	@SuppressLint("DefaultLocale")
	public int compareByName(final FileItem o1, final FileItem o2) {
		int difference = 0;

		if (o1.isFolder() && o2.isFolder()) {
			// New Folder( is 11 characters, and the regex caps the digits at five, so parseInt
			// stays in range.
			if (o1.getName().matches("New Folder\\(\\d{1,5}\\)") && o2.getName().matches("New Folder\\(\\d{1,5}\\)")) {
				// compare the number inside "New Folder(...)"
				difference = Integer.parseInt(o1.getName().substring(11, o1.getName().length() - 1)) - Integer.parseInt(o2.getName().substring(11, o2.getName().length() - 1));
			} else {
				difference = o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			}
		} else if (!o1.isFolder() && !o2.isFolder()) {
			if (o1.getName().matches("New Document\\(\\d{1,5}\\)") && o2.getName().matches("New Document\\(\\d{1,5}\\)")) {
				// New Document( is 13 characters, so New Document(12) yields 12; comparing numbers
				// keeps (9) before (12), where text order would put (12) first.
				difference = Integer.parseInt(o1.getName().substring(13, o1.getName().length() - 1)) - Integer.parseInt(o2.getName().substring(13, o2.getName().length() - 1));
			} else {
				difference = o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			}
		} else {
			if (o1.isFolder()) {
				difference = -1;
			} else {
				difference = 1;
			}
		}
		return difference;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int compare(FileItem a, FileItem b) {
		return compareByName(a, b);
	}

}
