/*
 * Swaps the title bar and search button for the search box and its cancel button, then focuses the
 * box and raises the keyboard.
 */
package com.renreria.tinyscanfree;

import android.view.View;

import com.obrevio.tools.AppUtils;

/**
 * Opens the search in place of the title; BackClickListener closes it again.
 */
class FolderFileSearchListener implements View.OnClickListener {

    final Activity_FolderFile file;

    FolderFileSearchListener(Activity_FolderFile file) {
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        file.titleBar.setVisibility(View.GONE);
        file.searchBox.setVisibility(View.VISIBLE);
        file.searchButton.setVisibility(View.GONE);
        file.searchCancel.setVisibility(View.VISIBLE);
        // Focus is requested before the keyboard call so that the delayed keyboard attaches to the
        // search box.
        file.searchBox.requestFocus();
        AppUtils.showKeyboardDelayed(file.searchBox);
    }
}
