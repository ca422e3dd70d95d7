package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.View;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

/**
 * Toolbar handler for the folder screen. The select all button switches between select all and
 * deselect all, based on its current label text.
 */
class FolderFileToolbarClickListener implements View.OnClickListener {
    final Activity_FolderFile folder;

    FolderFileToolbarClickListener(Activity_FolderFile folder) {
        this.folder = folder;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_selectall:

                // The button's label is the mode flag. Changing the text of R.string.selectall or
                // R.string.deleteall changes how this branch behaves.
                if (folder.selectAllText.getText().toString().equals(folder.context.getResources().getString(R.string.selectall))) {
                    folder.selectAllText.setText(folder.context.getResources().getString(R.string.deleteall));
                    // selectedList is cleared first, so every file is added exactly once.
                    Activity_FolderFile.selectedList.clear();
                    for (int i = 0; i < Activity_FolderFile.fileList.size(); i++) {
                        Activity_FolderFile.fileList.get(i).setSelected(true);
                        FileItem item = Activity_FolderFile.fileList.get(i);

                        Activity_FolderFile.selectedList.add(item);
                    }
                    // viewMode 0 uses the list adapter, and any other value uses the grid adapter.
                    if (folder.viewMode == 0) {
                        folder.listAdapter.selectMode = true;
                        folder.listAdapter.notifyDataSetChanged();
                    } else {
                        folder.gridAdapter.selectMode = true;
                        folder.gridAdapter.notifyDataSetChanged();
                    }


                    folder.showEditBar();

                } else if (folder.selectAllText.getText().toString().equals(folder.context.getResources().getString(R.string.deleteall))) {
                    folder.selectAllText.setText(folder.context.getResources().getString(R.string.selectall));
                    for (int i = 0; i < Activity_FolderFile.fileList.size(); i++) {
                        Activity_FolderFile.fileList.get(i).setSelected(false);
                        folder.removeSelected(Activity_FolderFile.fileList.get(i));
                    }

                    // Select mode is left only if removeSelected emptied the list. Otherwise the
                    // edit bar stays visible.
                    if (Activity_FolderFile.selectedList.isEmpty()) {
                        folder.hideEditBar();
                        folder.isSelectMode = false;
                        if (folder.viewMode == 0) {
                            folder.listAdapter.selectMode = false;
                        } else {
                            folder.gridAdapter.selectMode = false;
                        }
                    } else {
                        folder.showEditBar();
                    }
                    if (folder.viewMode == 0) {
                        folder.listAdapter.notifyDataSetChanged();
                    } else {
                        folder.gridAdapter.notifyDataSetChanged();
                    }

                }
                folder.refreshSelection();
                break;

            case R.id.folder_more:
                folder.initMorePopup();
                // The -48dp y offset makes the popup cover the button that opened it.
                folder.morePopup.showAsDropDown(v, 0, -folder.dipToPx(48.0F));
                break;
            case R.id.folder_title_email_pad:
                folder.handleAction(2);
                break;
            case R.id.folder_title_share_pad:
                folder.handleAction(1);
                break;
            case R.id.folder_title_delete_pad:
                folder.deleteSelected();
                break;
            case R.id.folder_title_uploading_pad:
                folder.upload();
                break;
            case R.id.folder_title_more_pad:
                folder.initMorePopup();
                folder.morePopup.showAsDropDown(v, 0, -folder.dipToPx(48.0F));
                break;
            default:
                break;

        }
    }
}
