/*
 * On dialog confirmation, starts DeleteFilesTask on a new thread; the task reaches the folder
 * screen through this listener's folder field.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

  final Activity_FolderFile folder;
  DeleteConfirmListener(Activity_FolderFile folder){
    this.folder=folder;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    new Thread(new DeleteFilesTask(this)).start();
  }
  
}
