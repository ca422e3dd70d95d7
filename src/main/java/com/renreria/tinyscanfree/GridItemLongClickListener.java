/*
 * Handles long presses on grid cells. A press on an entry still on disk enters select mode and
 * toggles that cell's selection. A press on a vanished entry drops it from the list with a toast.
 * It updates the selected count and bottom bar but leaves the select-all label as it is.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;

class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {

  private final Activity_FolderFile  folder;
  GridItemLongClickListener(Activity_FolderFile folder){
    this.folder=folder;
  }
  
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    FileItem item=Activity_FolderFile.fileItems.get(position);
    if(new File(folder.folderPath+"/"+item.getName()).exists()){
      // Select mode is set first so later plain taps toggle selection; it is reset below when the
      // toggle empties the selection.
      folder.selectMode = true;
      if (Activity_FolderFile.fileItems.get(position).isSelected()) {
        Activity_FolderFile.fileItems.get(position).setSelected(false);
        folder.removeSelectedItem(Activity_FolderFile.fileItems.get(position));
        if (Activity_FolderFile.selectedItems.isEmpty()) {
          folder.exitSelectMode();
          folder.selectMode = false;
          folder.gridAdapter.selectionMode = false;
        } else {
          folder.updateSelectedCount();
          folder.gridAdapter.selectionMode = true;
        }
        // Only the adapter for the current display mode is refreshed: the list adapter when
        // displayMode is 0, the grid adapter otherwise.
        if(folder.displayMode==0){
          folder.listAdapter.notifyDataSetChanged();
        }else{
          folder.gridAdapter.notifyDataSetChanged();
        }

      } else {
        Activity_FolderFile.fileItems.get(position).setSelected(true);
        folder.gridAdapter.selectionMode = true;
        if(folder.displayMode==0){
          folder.listAdapter.notifyDataSetChanged();
        }else{
          folder.gridAdapter.notifyDataSetChanged();
        }
        FileItem firstItem = Activity_FolderFile.fileItems.get(position);
        Activity_FolderFile.selectedItems.add(firstItem);
        folder.updateSelectedCount();
      }
      if(Activity_FolderFile.selectedItems.isEmpty() || Activity_FolderFile.selectedItems.size()<=1){ 
      }
      folder.updateBottomBar();
   }else{
     Toast.makeText(folder.context, folder.getResources().getString(R.string.filealreadydeleted), Toast.LENGTH_SHORT).show();
     Activity_FolderFile.fileItems.remove(position);
     if(folder.displayMode==0){
       folder.listAdapter.notifyDataSetChanged();
     }else{
       folder.gridAdapter.notifyDataSetChanged();
     }
    }
    // Returning true consumes the long press, so no plain click follows it.
    return true;
  }
  
}
