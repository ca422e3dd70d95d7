/*
 * Orders folder browser entries with "Back to ../" first, then ordinary names alphabetically, then
 * names starting with a dot, alphabetically among themselves.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;

import java.util.Comparator;

class FolderEntryComparator implements Comparator {
	final LocalAlbumActivity activity;
	FolderEntryComparator(LocalAlbumActivity activity)
	{
		this.activity=activity;
	}
	
	@SuppressLint("DefaultLocale")
	public int compareNames(LocalAlbumActivity.FolderEntry object1, LocalAlbumActivity.FolderEntry object2) {
		if (object1.getName().equals("Back to ../")
				|| object2.getName().equals("Back to ../")) {
			return object1.getName().equals("Back to ../") ? -1 : 1;
		} else if (object1.getName().startsWith(".")
				&& object2.getName().startsWith(".")) {
			// Names are lowercased, so case does not affect the order. The lint suppression covers
			// lowercasing in the default locale.
			return object1.getName().toLowerCase()
					.compareTo(object2.getName().toLowerCase());
		} else if (object1.getName().startsWith(".")
				|| object2.getName().startsWith(".")) {
			// Exactly one name starts with a dot here. ".git" against "docs" returns 1, so dot
			// names sink below the others.
			return object1.getName().startsWith(".") ? 1 : -1;
		} else {
			return object1.getName().toLowerCase()
					.compareTo(object2.getName().toLowerCase());
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int compare(Object object1, Object object2) {
		return compareNames((LocalAlbumActivity.FolderEntry) object1, (LocalAlbumActivity.FolderEntry) object2);
	}
}
