/*
 * Handles taps on list rows of the folder screen, working on the shared static fileItems and
 * selectedItems lists. A tap first checks that the entry still exists on disk, and a vanished
 * entry is dropped from the list. In select mode a tap toggles the row's selection and refreshes
 * the count, select-all label and bottom bar. Otherwise a folder opens in a new folder screen and
 * a file opens in the photo editor.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {

  private final Activity_FolderFile  folder;
  FileItemClickListener(Activity_FolderFile folder){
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
          // Unselecting the last selected row leaves select mode entirely rather than showing a
          // count of zero.
          if (Activity_FolderFile.selectedItems.isEmpty()) {
            folder.exitSelectMode();
            folder.selectMode = false;
            folder.listAdapter.selectionMode = false;
          } else {
            folder.updateSelectedCount();
          }
          folder.listAdapter.notifyDataSetChanged();
          // The label goes back to select-all whenever not every row is selected, e.g. unselecting
          // one of 3 fully selected rows leaves 2 of 3.
          if (Activity_FolderFile.selectedItems.size()!=Activity_FolderFile.fileItems.size()) {
            folder.selectAllText.setText(folder.context.getResources().getString(R.string.selectall));
          }
        } else {
          Activity_FolderFile.fileItems.get(position).setSelected(true);
          folder.listAdapter.selectionMode = true;
          folder.listAdapter.notifyDataSetChanged();
          FileItem firstItem = Activity_FolderFile.fileItems.get(position);
          Activity_FolderFile.selectedItems.add(firstItem);
          folder.updateSelectedCount();
          // Selecting the last unselected row flips the label, e.g. 3 selected of 3 rows shows the
          // deleteall text.
          if (Activity_FolderFile.selectedItems.size() == Activity_FolderFile.fileItems.size()) {
            folder.selectAllText.setText(folder.context.getResources().getString(R.string.deleteall));
          }
        }
        if(Activity_FolderFile.selectedItems.isEmpty() || Activity_FolderFile.selectedItems.size()<=1){ 
        }
        folder.updateBottomBar();  
        return;
      } else {
        if(item.isFolder()){
          Intent intent_edit_photo=new Intent(folder.context, Activity_FolderFile.class);
          // Subfolders are resolved under the current folder's path.
          intent_edit_photo.putExtra("folder_path", folder.folderPath+"/"+item.getName());
          folder.startActivity(intent_edit_photo);
        }else{
          Intent intent_edit_photo=new Intent(folder.context, Activity_EditPhoto.class);
          // The page's path, display name, parent path and list position are committed to
          // preferences before the editor activity starts.
          folder.app.setItemHeight(folder.contentView.getHeight() * 2);
          folder.editor.putString("folder_path", folder.folderPath+"/"+Activity_FolderFile.fileItems.get(position).getName());
          folder.editor.putString("folder_name", Activity_FolderFile.fileItems.get(position).getDisplayName());
          folder.editor.putString("folder_root_path", folder.folderPath+"/");
          folder.editor.putInt("folder_folder_id", position);
          folder.editor.commit();
          folder.app.setEditMode(false);
          folder.startActivity(intent_edit_photo);
          return;
        }
      }
    }else{
      Toast.makeText(folder.context, folder.getResources().getString(R.string.filealreadydeleted), Toast.LENGTH_SHORT).show();
      // Removing the row shifts every later position down by one, so the adapter for the current
      // display mode (the list adapter when displayMode is 0) is told to redraw.
      Activity_FolderFile.fileItems.remove(position);
      if(folder.displayMode==0){
        folder.listAdapter.notifyDataSetChanged();
      }else{
        folder.gridAdapter.notifyDataSetChanged();
      }
    }
  }
  
}
