/*
 * Orders files most recently modified first: a newer first file gives -1, an older one 1, and
 * equal times 0.
 */
package com.renreria.tinyscanfree;

import java.io.File;
import java.util.Comparator;

final class ModifiedFileComparator implements Comparator<File> {

	public int compareByModified(final File o1, final File o2) {
		return o2.lastModified() > o1.lastModified() ? 1 : (o2.lastModified() < o1.lastModified() ? -1 : 0);
	}

	@Override
	public int compare(File a, File b) {
		return compareByModified(a, b);
	}

}
