/*
 * Moves each selected document folder into a chosen destination on a worker thread. The
 * destination is the root folder when the last target is picked, otherwise a folder under
 * documentsPath named by the picked entry. A name clash is settled by a numbered suffix or a
 * changed display name, and each folder's cached thumbnail is moved to the key of its new path.
 * When all are moved, the folder screen's handler is sent what 21 and the move dialog is
 * dismissed.
 */
package com.renreria.tinyscanfree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.data.model.FileItem;

import java.io.File;

class MoveFilesTask implements Runnable {

  final private FolderMoveTargetClickListener parent;
  final private int position;
  MoveFilesTask(FolderMoveTargetClickListener parent, int position){
    this.parent=parent;
    this.position=position;
  }
  
  @Override
  public void run() {
    //the last entry of the list stands for the root folder
    if(position==parent.files.size()-1){
      for(int i=0;i<Activity_FolderFile.selectedItems.size();i++){
        FileItem item=Activity_FolderFile.selectedItems.get(i);
        // The thumbnail is taken out under its old key before the folder is renamed and put back
        // under the new path afterwards.
        BitmapDrawable drawable1=parent.folder.app.getCachedBitmap("main"+item.getImagePaths().get(0));
        parent.folder.app.getBitmapCache().remove("main"+item.getImagePaths().get(0));
        File rootFolder=new File(parent.folder.rootFolderPath);
        boolean containSameNameFolder=false;
        File oldFolder=new File(parent.folder.folderPath+"/"+item.getName());
        File temp;
        File[] pickedFiles=rootFolder.listFiles();
        if(pickedFiles!=null){
          for(File folderPicked:pickedFiles){
            // A clash is judged by display name, through the folder screen's getDisplayName, not
            // by the name on disk.
            if(item.getDisplayName().equals(parent.folder.getDisplayName(folderPicked.getName()))){
              containSameNameFolder=true;
            }
          }
        }
        if(containSameNameFolder){
          if(parent.folder.isValidFileName(item.getDisplayName())){
            // rootFolderPath is joined to the name with no separator added, so it must end in a
            // slash. With Doc(2) and Doc(3) already present, the loop stops at Doc(4).
            temp=new File(parent.folder.rootFolderPath+item.getName()+"(2)");
            int j=2;
            while(temp.exists()){
              j++;
              temp=new File(parent.folder.rootFolderPath+item.getName()+"("+j+")");
            }
            oldFolder.renameTo(temp);
          }else{
            // For a display name that is not a valid file name, the folder keeps its disk name and
            // only its mapped display name gets (2) appended.
            parent.folder.saveDisplayName(item.getName(),item.getDisplayName()+"(2)");
            temp=new File(parent.folder.rootFolderPath+item.getName());
            oldFolder.renameTo(temp);
          }
        }else{
          temp=new File(parent.folder.rootFolderPath+item.getName());
          oldFolder.renameTo(temp);
        }
        // The new key keeps only the image file name. For example, .../Doc/p1.jpg moved into the
        // root as Doc(2) is cached as main plus rootFolderPath plus Doc(2)/p1.jpg.
        parent.folder.app.cacheBitmap("main"+parent.folder.rootFolderPath+temp.getName()+"/"+item.getImagePaths().get(0).substring(item.getImagePaths().get(0).lastIndexOf("/")+1, item.getImagePaths().get(0).length()), drawable1);
      }
      Message message=new Message();
      message.what=21;
      parent.folder.handler.sendMessage(message);
    }else{
      for(int i=0;i<Activity_FolderFile.selectedItems.size();i++){
        FileItem item=Activity_FolderFile.selectedItems.get(i);
        BitmapDrawable drawable1=parent.folder.app.getCachedBitmap("main"+item.getImagePaths().get(0));
        parent.folder.app.getBitmapCache().remove("main"+item.getImagePaths().get(0));
        File oldFolder=new File(parent.folder.folderPath+"/"+item.getName());
        boolean containSameNameFolder=false;
        File temp;
        File[] pickedFiles=new File(parent.folder.documentsPath+parent.files.get(position).getName()).listFiles();
        if(pickedFiles!=null){
          for(File folderPicked:pickedFiles){
            if(item.getDisplayName().equals(parent.folder.getDisplayName(folderPicked.getName()))){
              containSameNameFolder=true;
            }
          }
        }
        if(containSameNameFolder){
          if(parent.folder.isValidFileName(item.getDisplayName())){
            // Same numbered-suffix search as for the root, inside the picked folder under
            // documentsPath, which is likewise joined without an added separator.
            temp=new File(parent.folder.documentsPath+parent.files.get(position).getName()+"/"+item.getName()+"(2)");
            int j=2;
            while(temp.exists()){
              j++;
              temp=new File(parent.folder.documentsPath+parent.files.get(position).getName()+"/"+item.getName()+"("+j+")");
            }
            oldFolder.renameTo(temp);

          }else{
            parent.folder.saveDisplayName(item.getName(),item.getDisplayName()+"(2)");
            temp=new File(parent.folder.documentsPath+parent.files.get(position).getName()+"/"+item.getName());
            oldFolder.renameTo(temp);
          }
        }else{
          temp=new File(parent.folder.documentsPath+parent.files.get(position).getName()+"/"+item.getName());
          oldFolder.renameTo(temp);
        }
        parent.folder.app.cacheBitmap("main"+parent.folder.documentsPath+parent.files.get(position).getName()+"/"+temp.getName()+"/"+item.getImagePaths().get(0).substring(item.getImagePaths().get(0).lastIndexOf("/")+1, item.getImagePaths().get(0).length()), drawable1);
      }
      Message message=new Message();
      message.what=21;
      parent.folder.handler.sendMessage(message);
    }
    parent.dialog.dismiss();    
  }
  
}
