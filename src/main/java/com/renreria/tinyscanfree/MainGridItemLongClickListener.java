/*
 * Handles a long press on a grid item of Activity_Main. The item's file is resolved from
 * foldersDir, docsDir or its search parent path; then selection mode is entered and the item is
 * toggled in the static selectedFolders. If the file is gone, the item is dropped with a toast
 * instead.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easyinc.scanner.R;

import com.data.model.FileItem;

import java.io.File;

class MainGridItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Activity_Main activity;
	
	MainGridItemLongClickListener(Activity_Main a) {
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

		if (file.exists()) {
			if (activity.searchMode) {
				activity.moveMode = true;
				activity.hideSearchBar();
			}
			// selecting marks selection mode, so later plain clicks toggle selection.
			activity.selecting = true;

			if (activity.folders.get(pos).isSelected()) {
				activity.folders.get(pos).setSelected(false);
				activity.removeFolder(activity.folders.get(pos));
				// Deselecting the last item ends selection mode again, right after it was set
				// above.
				if (Activity_Main.selectedFolders.isEmpty()) {
					if (activity.moveMode) {
						activity.clearSelectionUiMove();
					} else {
						activity.clearSelectionUi();
					}
					activity.selecting = false;
					activity.gridAdapter.selectionMode = false;
				} else {
					activity.showSelectionBar();
				}
				activity.gridAdapter.notifyDataSetChanged();
			} else {
				activity.folders.get(pos).setSelected(true);
				// gridAdapter.selectionMode is set, but the adapter refreshed is whichever one
				// listType shows.
				activity.gridAdapter.selectionMode = true;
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
			// A missing file's item is removed by position so the grid matches the disk.
			activity.folders.remove(pos);
			if (activity.listType == 0) {
				activity.gridAdapter.notifyDataSetChanged();
			} else {
				activity.listAdapter.notifyDataSetChanged();
			}
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

}
