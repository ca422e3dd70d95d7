package com.data.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the document lists: a document (a folder of page images) or a folder of documents.
 */
public class FileItem {
    private String name;
    private String displayName;
    private String time;
    private long date;
    private int count;
    /**
     * Starts empty for the no-argument constructor; the other constructor replaces it with the
     * caller's list as is.
     */
    private List<String> imagePaths = new ArrayList<>();
    private boolean selected;
    private boolean folder;
    /**
     * Set only through setParentPath; while it is null, refresh leaves the count alone.
     */
    private String parentPath;

    public FileItem() {
    }

    /**
     * @param name the name on disk
     * @param displayName the name shown, which may hold characters a file name cannot
     * @param time the date shown
     * @param date the last modification, in milliseconds
     * @param count the pages of a document, or the documents of a folder
     * @param imagePaths the image that stands for the entry, first
     */
    public FileItem(String name, String displayName, String time, long date, int count,
            ArrayList<String> imagePaths, boolean selected, boolean folder) {
        this.name = name;
        this.displayName = displayName;
        this.time = time;
        this.date = date;
        this.count = count;
        this.imagePaths = imagePaths;
        this.selected = selected;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTime() {
        return time;
    }

    public long getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFolder() {
        return folder;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * Counts the pages of a document again from its folder, which may have changed since the
     * list was read.
     */
    public void refresh() {
        // A folder keeps the count of documents it was given; only a document's pages are counted
        // again.
        if (folder || parentPath == null) {
            return;
        }
        // list() returns null when the path is not a readable directory; the old count then stays.
        String[] pages = new File(parentPath, name).list();
        if (pages != null) {
            int pageCount = 0;
            for (String page : pages) {
                // Only page images named by 18 digits and the jpg ending are counted; other files
                // in the folder are left out.
                if (page.matches("[0-9]{18}.jpg")) {
                    pageCount++;
                }
            }
            count = pageCount;
        }
    }
}
