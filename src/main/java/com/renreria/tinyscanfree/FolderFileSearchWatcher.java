package com.renreria.tinyscanfree;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Narrows the folder's documents to the names holding the search text, as the main screen does.
 */
class FolderFileSearchWatcher implements TextWatcher {

    final Activity_FolderFile file;

    FolderFileSearchWatcher(Activity_FolderFile file) {
        this.file = file;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reloads the list, including clearing the box to empty. The other two
        // callbacks do nothing.
        file.refreshFiles();
    }
}
