/*
 * Handles a long press on a list item of Activity_Main. The item's file is resolved from
 * foldersDir, docsDir or its search parent path; then selection mode is entered and the item is
 * toggled in the static selectedFolders, with listAdapter.selectionMode kept in step. A long press
 * from a search switches to move mode and hides the search bar first.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;

/**
 * List long-press handler: enters selection mode and toggles the pressed item.
 */
class MainListItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final Activity_Main activity;

	MainListItemLongClickListener(Activity_Main a) {
		activity = a;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
		FileItem item = activity.folders.get(pos);
		File file = null;

		if (item.isFolder()) {
			file = new File(activity.foldersDir + activity.folders.get(pos).getName());
		} else {
			if (activity.searchMode) {
				file = new File(activity.folders.get(pos).getParentPath() + activity.folders.get(pos).getName());
			} else {
				file = new File(activity.docsDir + activity.folders.get(pos).getName());
			}
		}

		// A missing file is dropped from the list with a toast instead of being selected.
		if (file.exists()) {
			if (activity.searchMode) {
				activity.moveMode = true;
				activity.hideSearchBar();
			}
			// Set before the toggle so later taps toggle selection; it is cleared again below if
			// this empties the selection.
			activity.selecting = true;
			if (activity.folders.get(pos).isSelected()) {
				activity.folders.get(pos).setSelected(false);
				activity.removeFolder(activity.folders.get(pos));
				if (Activity_Main.selectedFolders.isEmpty()) {
					if (activity.moveMode) {
						activity.clearSelectionUiMove();
					} else {
						activity.clearSelectionUi();
					}
					activity.selecting = false;
					activity.listAdapter.selectionMode = false;
				} else {
					activity.showSelectionBar();
					activity.listAdapter.selectionMode = true;
				}
				// Refreshes the adapter that listType shows: 0 for the grid, otherwise the list.
				if (activity.listType == 0) {
					activity.gridAdapter.notifyDataSetChanged();
				} else {
					activity.listAdapter.notifyDataSetChanged();
				}
			} else {
				activity.folders.get(pos).setSelected(true);
				activity.listAdapter.selectionMode = true;
				if (activity.listType == 0) {
					activity.gridAdapter.notifyDataSetChanged();
				} else {
					activity.listAdapter.notifyDataSetChanged();
				}

				FileItem fileItem = activity.folders.get(pos);
				Activity_Main.selectedFolders.add(fileItem);
				activity.showSelectionBar();
			}
			activity.updateMergeButton();
		} else {
			Toast.makeText(activity.context, activity.getResources().getString(R.string.filealreadydeleted), Toast.LENGTH_SHORT).show();
			activity.folders.remove(pos);
			if (activity.listType == 0) {
				activity.gridAdapter.notifyDataSetChanged();
			} else {
				activity.listAdapter.notifyDataSetChanged();
			}
		}
		// Returning true consumes the long press, so no item click is delivered for it.
		return true;
	}

}
