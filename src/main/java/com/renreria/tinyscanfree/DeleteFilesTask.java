/*
 * Deletes each selected entry of the folder screen from disk on a worker thread, drops it from the
 * shared item list and its thumbnail from the bitmap cache, then signals the folder's handler with
 * what 0.
 */
package com.renreria.tinyscanfree;

import android.os.Message;

import java.io.File;

class DeleteFilesTask implements Runnable {

  final private DeleteConfirmListener listener;
  DeleteFilesTask(DeleteConfirmListener listener){
    this.listener=listener;
  }
  
  @Override
  public void run() {
    for(int i=0;i<Activity_FolderFile.selectedItems.size();i++){
      File file=new File(listener.folder.folderPath+"/"+Activity_FolderFile.selectedItems.get(i).getName());
      if(file.exists()){
        // Directory contents are cleared up to two levels down first, since File.delete removes a
        // directory only when it is empty.
        if(file.isDirectory()){
          File[] files=file.listFiles();
          for(int j=0;j<files.length;j++){
            if(files[j].isDirectory()){
              File[] files1=files[j].listFiles();
              for(File myFile:files1){
                myFile.delete();
              }
            }
            files[j].delete();
          }
        }
        file.delete();
        Activity_FolderFile.fileItems.remove(Activity_FolderFile.selectedItems.get(i));
        listener.folder.app.getBitmapCache().remove("main"+Activity_FolderFile.selectedItems.get(i).getImagePaths().get(0));
      }
    }
    Message message=new Message();
    message.what=0;
    listener.folder.handler.sendMessage(message);   
  }
  
}
