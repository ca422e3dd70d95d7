/*
 * Handles long presses on list rows. A press on an entry still on disk enters select mode and
 * toggles that row's selection, leaving select mode again when nothing remains selected. A press
 * on a vanished entry drops it from the list with a toast. Unlike a plain tap, it does not touch
 * the select-all label.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {

  private final Activity_FolderFile  folder;
  FileItemLongClickListener(Activity_FolderFile folder){
    this.folder=folder;
  }
  
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    FileItem item=Activity_FolderFile.fileItems.get(position);
    if(new File(folder.folderPath+"/"+item.getName()).exists()){

      // Select mode is set before the toggle so a later plain tap on any row toggles selection
      // instead of opening it; it is reset below if the toggle empties the selection.
      folder.selectMode = true;
      if (Activity_FolderFile.fileItems.get(position).isSelected()) {
        Activity_FolderFile.fileItems.get(position).setSelected(false);
        folder.removeSelectedItem(Activity_FolderFile.fileItems.get(position));
        if (Activity_FolderFile.selectedItems.isEmpty()) {
          folder.exitSelectMode();
          folder.selectMode = false;
          folder.listAdapter.selectionMode = false;
        } else {
          folder.updateSelectedCount();
        }
        folder.listAdapter.notifyDataSetChanged();      
      } else {
        Activity_FolderFile.fileItems.get(position).setSelected(true);
          folder.listAdapter.selectionMode = true;
          folder.listAdapter.notifyDataSetChanged();
          FileItem firstItem = Activity_FolderFile.fileItems.get(position);
          Activity_FolderFile.selectedItems.add(firstItem);
          folder.updateSelectedCount();
      }
      if(Activity_FolderFile.selectedItems.isEmpty() || Activity_FolderFile.selectedItems.size()<=1){ 
      }
      folder.updateBottomBar(); 
    }else{
      Toast.makeText(folder.context, folder.getResources().getString(R.string.filealreadydeleted), Toast.LENGTH_SHORT).show();
      // Later positions shift down after the removal, so the adapter of the current display mode
      // redraws at once.
      Activity_FolderFile.fileItems.remove(position);
      if(folder.displayMode==0){
        folder.listAdapter.notifyDataSetChanged();
      }else{
        folder.gridAdapter.notifyDataSetChanged();
      }
    }
    // Returning true consumes the long press, so the plain click handler does not also fire for
    // it.
    return true;
  }
  
}
