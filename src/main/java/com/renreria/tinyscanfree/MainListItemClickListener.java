/*
 * Handles a tap on a list item of Activity_Main, by position in activity.folders, resolving the
 * item's file from foldersDir, docsDir or its search parent path. In selection mode it toggles the
 * item in the static selectedFolders and keeps listAdapter.selectionMode and the select-all label
 * in step. Otherwise it stores the item's location in SharedPreferences, commits, and opens the
 * folder or editor activity. A missing file removes the item instead.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;

/**
 * List click handler in Activity_Main: toggles selection in selection mode, otherwise opens the
 * item.
 */
class MainListItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_Main activity;
	
	MainListItemClickListener(Activity_Main a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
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
			// selecting is set by a long press, so from then on taps toggle rather than open.
			if (activity.selecting) {
				// From a search, selection switches to move mode, which decides below whether
				// clearSelectionUiMove or clearSelectionUi resets the bars.
				if (activity.searchMode) {
					activity.moveMode = true;
					activity.hideSearchBar();
				}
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
						// While other items stay selected, listAdapter stays in selection mode.
						activity.listAdapter.selectionMode = true;
						activity.showSelectionBar();
					}

					// Refreshes the adapter matching listType: 0 is the grid, any other value the
					// list.
					if (activity.listType == 0) {
						activity.gridAdapter.notifyDataSetChanged();
					} else {
						activity.listAdapter.notifyDataSetChanged();
					}

					// The label returns to selectall once fewer than all items are selected.
					if (Activity_Main.selectedFolders.size() != activity.folders.size()) {
						activity.selectAllButton.setText(Activity_Main.instance.getResources().getString(R.string.selectall));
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
					// E.g. with 5 items, selecting the fifth gives 5 == 5, and the label switches
					// to deleteall.
					if (Activity_Main.selectedFolders.size() == activity.folders.size()) {
						activity.selectAllButton.setText(Activity_Main.instance.getResources().getString(R.string.deleteall));
					}
				}
				activity.updateMergeButton();

			} else {
				if (item.isFolder()) {
					Intent i = new Intent(activity.context, Activity_FolderFile.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The container size is saved for the next screen; folder_root_path gets a
					// trailing slash that the folder_path extra lacks.
					activity.prefsEditor.putFloat("photoswidth", activity.listContainer.getWidth());
					activity.prefsEditor.putFloat("photosheight", activity.listContainer.getHeight());
					i.putExtra("folder_path", activity.foldersDir + item.getName());
					i.putExtra("folder_name", item.getDisplayName());
					i.putExtra("list_type", activity.listType);
					i.putExtra("sort_type", Activity_Main.sortType);
					activity.prefsEditor.putString("folder_root_path", activity.foldersDir + item.getName() + "/");
					activity.prefsEditor.putInt("folder_id", pos);
					// commit is synchronous, so the values are stored before the activity starts.
					activity.prefsEditor.commit();
					activity.startActivity(i);
				} else {
					// Activity_EditPhoto receives no extras; it gets path, name and root from
					// preferences only, the root being the parent path in search mode and docsDir
					// otherwise.
					Intent i = new Intent(activity.context, Activity_EditPhoto.class);
					activity.prefsEditor.putFloat("photoswidth", activity.listContainer.getWidth());
					activity.prefsEditor.putFloat("photosheight", activity.listContainer.getHeight());

					if (activity.searchMode) {
						activity.prefsEditor.putString("folder_path", activity.folders.get(pos).getParentPath() + activity.folders.get(pos).getName());
						activity.prefsEditor.putString("folder_name", activity.folders.get(pos).getDisplayName());
						activity.prefsEditor.putString("folder_root_path", activity.folders.get(pos).getParentPath());
					} else {
						activity.prefsEditor.putString("folder_path", activity.docsDir + activity.folders.get(pos).getName());
						activity.prefsEditor.putString("folder_name", activity.folders.get(pos).getDisplayName());
						activity.prefsEditor.putString("folder_root_path", activity.docsDir);
					}
					activity.prefsEditor.putInt("folder_id", pos);
					activity.prefsEditor.commit();
					// The document is flagged as existing rather than new before the editor opens.
					activity.app.setNewDocument(false);
					activity.startActivity(i);
				}

			}
		} else {
			Toast.makeText(activity.context, activity.getResources().getString(R.string.filealreadydeleted), Toast.LENGTH_SHORT).show();
			// Items whose file vanished are removed so the list matches the disk.
			activity.folders.remove(pos);
			if (activity.listType == 0) {
				activity.gridAdapter.notifyDataSetChanged();
			} else {
				activity.listAdapter.notifyDataSetChanged();
			}
		}
	}

}
