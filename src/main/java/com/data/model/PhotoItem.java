/*
 * A plain mutable bean whose fields start at their defaults, a null path and false flags, and
 * change only through their setters. Because none is transient, Java serialization writes all five
 * fields.
 */
package com.data.model;

import java.io.Serializable;

/**
 * One page of a document: the path of its image and its state in the page lists.
 */
public class PhotoItem implements Serializable {
    /**
     * Null until setPath is called, and nothing here checks that it names an existing file.
     */
    private String path;
    private boolean checked;
    private boolean selected;
    private boolean showingControls;
    private boolean checkable;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowingControls() {
        return showingControls;
    }

    public void setShowingControls(boolean showingControls) {
        this.showingControls = showingControls;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
}
