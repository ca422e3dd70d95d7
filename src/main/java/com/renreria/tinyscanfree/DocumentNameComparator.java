/*
 * Orders documents by name: two default names of the form New Document(n) are compared by their
 * number, all other pairs alphabetically ignoring case.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;

import com.data.model.FileItem;

import java.util.Comparator;

/**
 * Sort list by name, numbered new documents by their number
 */
final class DocumentNameComparator implements Comparator<FileItem> {
    @SuppressLint("DefaultLocale")
	public int compareByName(FileItem o1, FileItem o2) {
        // New Document(100) would be listed after New Document(5)
        if (o1.getName().matches("New Document\\(\\d{1,5}\\)") && o2.getName().matches("New Document\\(\\d{1,5}\\)")) {
            // The prefix New Document( is 13 characters long, so this substring is the number; New
            // Document(12) gives 12.
            int dNumber1 = Integer.parseInt(o1.getName().substring(13, o1.getName().length() - 1));
            int dNumber2 = Integer.parseInt(o2.getName().substring(13, o2.getName().length() - 1));
            // With at most five digits the difference cannot overflow; 5 against 100 gives -95, so
            // New Document(5) comes first.
            return dNumber1 - dNumber2;
        } else
            return o1.getName().toLowerCase().compareTo(o2.getName()
                    .toLowerCase());
    }
    @Override
    @SuppressLint("DefaultLocale")
	public int compare(FileItem o1, FileItem o2) {
        return compareByName(o1, o2);
    }
}
