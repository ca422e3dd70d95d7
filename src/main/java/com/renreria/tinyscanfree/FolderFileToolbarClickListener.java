/*
 * Handles the folder screen's toolbar by view id. The select-all button toggles on its own label:
 * while it reads selectall it marks every entry of the static fileItems list, fills the static
 * selectedItems list and puts the shown adapter into selection mode. While it reads deleteall it
 * unmarks them all and leaves selection mode if nothing stays selected. The other buttons forward
 * to the activity's popup, share, email, delete and upload methods.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.view.View;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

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

                // The label is compared with the string resource, so the check follows the current
                // locale's text.
                if (folder.selectAllText.getText().toString().equals(folder.context.getResources().getString(R.string.selectall))) {
                    folder.selectAllText.setText(folder.context.getResources().getString(R.string.deleteall));
                    // selectedItems is cleared first, so every file is added exactly once.
                    Activity_FolderFile.selectedItems.clear();
                    for (int i = 0; i < Activity_FolderFile.fileItems.size(); i++) {
                        Activity_FolderFile.fileItems.get(i).setSelected(true);
                        FileItem item = Activity_FolderFile.fileItems.get(i);

                        Activity_FolderFile.selectedItems.add(item);
                    }
                    // displayMode 0 uses the list adapter, and any other value uses the grid adapter.
                    if (folder.displayMode == 0) {
                        folder.listAdapter.selectionMode = true;
                        folder.listAdapter.notifyDataSetChanged();
                    } else {
                        folder.gridAdapter.selectionMode = true;
                        folder.gridAdapter.notifyDataSetChanged();
                    }


                    folder.updateSelectedCount();

                } else if (folder.selectAllText.getText().toString().equals(folder.context.getResources().getString(R.string.deleteall))) {
                    folder.selectAllText.setText(folder.context.getResources().getString(R.string.selectall));
                    // The emptiness test below is made only after removeSelectedItem has been
                    // called for every item.
                    for (int i = 0; i < Activity_FolderFile.fileItems.size(); i++) {
                        Activity_FolderFile.fileItems.get(i).setSelected(false);
                        folder.removeSelectedItem(Activity_FolderFile.fileItems.get(i));
                    }

                    // When selectedItems ends empty, selection mode is turned off on both the
                    // activity and the adapter in use; otherwise only the count is refreshed.
                    if (Activity_FolderFile.selectedItems.isEmpty()) {
                        folder.exitSelectMode();
                        folder.selectMode = false;
                        if (folder.displayMode == 0) {
                            folder.listAdapter.selectionMode = false;
                        } else {
                            folder.gridAdapter.selectionMode = false;
                        }
                    } else {
                        folder.updateSelectedCount();
                    }
                    // The adapter is redrawn in both cases so each cleared selection is displayed.
                    if (folder.displayMode == 0) {
                        folder.listAdapter.notifyDataSetChanged();
                    } else {
                        folder.gridAdapter.notifyDataSetChanged();
                    }

                }
                // Runs for either label, and also when the label matches neither string.
                folder.updateBottomBar();
                break;

            // The phone and pad more buttons open the same popup, shifted up by 48 dp.
            case R.id.folder_more:
                folder.initMorePopup();
                folder.popupWindow.showAsDropDown(v, 0, -folder.dipToPx(48.0F));
                break;
            case R.id.folder_title_email_pad:
                // Codes 2 and 1 are the same ones the editor toolbar uses for email and share.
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
                folder.popupWindow.showAsDropDown(v, 0, -folder.dipToPx(48.0F));
                break;
            default:
                break;

        }
    }
}
