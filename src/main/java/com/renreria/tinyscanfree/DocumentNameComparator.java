package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;

import java.util.Comparator;

/**
 * Sort list by name, numbered new documents by their number
 */
final class DocumentNameComparator implements Comparator<com.document.model.FileItem> {
    @SuppressLint("DefaultLocale")
	public int compareByName(com.document.model.FileItem o1, com.document.model.FileItem o2) {
        // New Document(100) would be listed after New Document(5)
        if (o1.getFileName().matches("New Document\\(\\d{1,5}\\)") && o2.getFileName().matches("New Document\\(\\d{1,5}\\)")) {
            // Index 13 is just past "New Document(", and the closing parenthesis is dropped.
            int dNumber1 = Integer.parseInt(o1.getFileName().substring(13, o1.getFileName().length() - 1));
            int dNumber2 = Integer.parseInt(o2.getFileName().substring(13, o2.getFileName().length() - 1));
            return dNumber1 - dNumber2;
        } else
            return o1.getFileName().toLowerCase().compareTo(o2.getFileName()
                    .toLowerCase());
    }
    @Override
    @SuppressLint("DefaultLocale")
	public int compare(com.document.model.FileItem o1, com.document.model.FileItem o2) {
        return compareByName(o1, o2);
    }
}
