/*
 * Handles the choice of a destination in the move dialog by starting MoveFilesTask on a new thread
 * with the clicked position. The folder, target list and dialog are package-visible so the task
 * can read them.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.data.model.FileItem;

import java.util.ArrayList;

class FolderMoveTargetClickListener implements AdapterView.OnItemClickListener {
  
  final Activity_FolderFile folder;
  final ArrayList<FileItem> files;
  final AlertDialog dialog;
  FolderMoveTargetClickListener(Activity_FolderFile folder, ArrayList<FileItem> files, AlertDialog dialog){
    this.folder=folder;
    this.files=files;
    this.dialog=dialog;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    new Thread(new MoveFilesTask(this, position)).start();
  }
  
}
