/*
 * Handles taps on grid cells of the folder screen, working on the shared static fileItems and
 * selectedItems lists. An entry no longer on disk is dropped from the list with a toast. In select
 * mode a tap toggles the cell's selection and updates the count, select-all label and bottom bar.
 * Otherwise a folder opens in a new folder screen and a file opens in the photo editor.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;

class GridItemClickListener implements AdapterView.OnItemClickListener {

  private final Activity_FolderFile  folder;
  GridItemClickListener(Activity_FolderFile folder){
    this.folder=folder;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    FileItem item=Activity_FolderFile.fileItems.get(position);
    if(new File(folder.folderPath+"/"+item.getName()).exists()){
      if(folder.selectMode){
        if (Activity_FolderFile.fileItems.get(position).isSelected()) {
          Activity_FolderFile.fileItems.get(position).setSelected(false);
          folder.removeSelectedItem(Activity_FolderFile.fileItems.get(position));
          // Unselecting the last selected cell leaves select mode instead of showing a count of
          // zero.
          if (Activity_FolderFile.selectedItems.isEmpty()) {
            folder.exitSelectMode();
            folder.selectMode = false;
            folder.gridAdapter.selectionMode = false;
          } else {
            folder.updateSelectedCount();
            folder.gridAdapter.selectionMode = true;
          }
          // Only the adapter of the current display mode is refreshed; displayMode 0 uses the list
          // adapter.
          if(folder.displayMode==0){
            folder.listAdapter.notifyDataSetChanged();
          }else{
            folder.gridAdapter.notifyDataSetChanged();
          }
          // Any partial selection restores the select-all label, e.g. unselecting one of 5 fully
          // selected cells leaves 4 of 5.
          if (Activity_FolderFile.selectedItems.size()!=Activity_FolderFile.fileItems.size()) {
            folder.selectAllText.setText(folder.context.getResources().getString(R.string.selectall));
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
          // When the count reaches the item total, e.g. 5 of 5, the label switches to the
          // deleteall text.
          if (Activity_FolderFile.selectedItems.size() == Activity_FolderFile.fileItems.size()) {
            folder.selectAllText.setText(folder.context.getResources().getString(R.string.deleteall));
          }
        }
        if(Activity_FolderFile.selectedItems.isEmpty() || Activity_FolderFile.selectedItems.size()<=1){ 
        }
        folder.updateBottomBar();  

      } else {
        if(item.isFolder()){
          Intent intent_edit_photo=new Intent(folder.context, Activity_FolderFile.class);
          // Subfolders open in a new folder screen under the current folder's path.
          intent_edit_photo.putExtra("folder_path", folder.folderPath+"/"+item.getName());
          folder.startActivity(intent_edit_photo);
        }else{
          Intent intent_edit_photo=new Intent(folder.context, Activity_EditPhoto.class);
          // The item height handed to the application is twice the current height of the content
          // view.
          folder.app.setItemHeight(folder.contentView.getHeight() * 2);
          // The page's path, display name, parent path with trailing slash and list position are
          // committed to preferences before the photo editor starts.
          folder.editor.putString("folder_path", folder.folderPath+"/"+Activity_FolderFile.fileItems.get(position).getName());
          folder.editor.putString("folder_name", Activity_FolderFile.fileItems.get(position).getDisplayName());
          folder.editor.putString("folder_root_path", folder.folderPath+"/");
          folder.editor.putInt("folder_folder_id", position);
          folder.editor.commit();
          folder.app.setEditMode(false);
          folder.startActivity(intent_edit_photo);
        }
      }
    }else{
      Toast.makeText(folder.context, folder.getResources().getString(R.string.filealreadydeleted), Toast.LENGTH_SHORT).show();
      // The removal shifts every later position down by one, so the adapter is told to redraw at
      // once.
      Activity_FolderFile.fileItems.remove(position);
      if(folder.displayMode==0){
        folder.listAdapter.notifyDataSetChanged();
      }else{
        folder.gridAdapter.notifyDataSetChanged();
      }
    }
  }
  
}
