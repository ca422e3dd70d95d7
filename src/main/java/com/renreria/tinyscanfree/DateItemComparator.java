package com.renreria.tinyscanfree;

import com.data.model.FileItem;

import java.util.Comparator;

/**
 * Compares FileItems by date: folders before documents, and the newest first in each group.
 */
final class DateItemComparator implements Comparator<FileItem> {
	
	// folders first, then newest first within each group
	public int compareByDate(final FileItem o1, final FileItem o2) {
		int dateCompare = 1;
		if (o1.isFolder() && o2.isFolder()) {
			if (o2.getDate() > o1.getDate()) {
				dateCompare = 1;
			} else if (o2.getDate() < o1.getDate()) {
				dateCompare = -1;
			} else {
				// Equal dates reach this line, so it always returns 0.
				dateCompare = (int) (o2.getDate() - o1.getDate());
			}
		} else if (!o1.isFolder() && !o2.isFolder()) {
			if (o2.getDate() > o1.getDate()) {
				dateCompare = 1;
			} else if (o2.getDate() < o1.getDate()) {
				dateCompare = -1;
			} else {
				dateCompare = (int) (o2.getDate() - o1.getDate());
			}
		} else {
			// In a mixed pair the folder sorts first; a document before a folder gives 1.
			if (o1.isFolder()) {
				dateCompare = -1;
			}
		}

		return dateCompare;
	}

	@Override
	public int compare(FileItem a, FileItem b) {
		return compareByDate(a, b);
	}

}
