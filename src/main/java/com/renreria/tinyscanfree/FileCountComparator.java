/*
 * Orders folder names by how many images the album manager holds for each, with the largest
 * folders first.
 */
package com.renreria.tinyscanfree;

import java.util.Comparator;

class FileCountComparator implements Comparator {
	final LocalAlbumActivity.FolderAdapter adapterHolder;
	final LocalAlbumActivity activity;
	FileCountComparator(LocalAlbumActivity.FolderAdapter adapter,LocalAlbumActivity activity)
	{
		this.adapterHolder=adapter;
		this.activity=activity;
	}
	// Folders with more images sort first.
	public int compareByCount(String object1, String object2) {
		Integer im1 = activity.albumManager.getFolderImages(object1).size();
		Integer im2 = activity.albumManager.getFolderImages(object2).size();
		// The arguments are swapped to sort in descending order. Folders with 5 and 2 images give
		// 2.compareTo(5) < 0, so the 5-image folder comes first.
		return im2.compareTo(im1);
	}
	@Override
	public int compare(Object object1, Object object2) {
		return compareByCount((String) object1, (String) object2);
	}
}
