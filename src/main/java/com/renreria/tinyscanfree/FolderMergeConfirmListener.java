/*
 * Merges the selected document folders into the first selected one when the rename dialog is
 * confirmed. Pages matching the 18-digit jpg pattern are moved into the first folder with
 * renumbered suffixes, and each emptied source folder is removed. The first folder is then renamed
 * if the typed name differs. Files accepted by the folder screen's CoverFileFilter are deleted
 * from the merged folder before select mode is left and the list refreshed.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

class FolderMergeConfirmListener implements DialogInterface.OnClickListener {

  final private Activity_FolderFile folder;
  final private View view;
  FolderMergeConfirmListener(Activity_FolderFile folder, View view){
    this.folder=folder;
    this.view=view;
  }
  
  @Override
  @SuppressLint("SimpleDateFormat")
  public void onClick(DialogInterface dialog, int which) {
    EditText editText=(EditText)view.findViewById(R.id.rename_edittext);
    // A blank or whitespace-only name stops the merge with a toast before any file is touched.
    if(editText.getText().toString().trim().equals("")){
      folder.showToast(folder.getResources().getString(R.string.filemamecouldbeempty));
      return;
    }
    //move the pages of the other selected folders into the first one
    for(int k=0; k<Activity_FolderFile.selectedItems.size(); k++){
      // The first folder's pages are recounted on each pass because the previous pass added to
      // them, so j starts at its current page count.
      File firstFile=new File(folder.folderPath+"/"+Activity_FolderFile.selectedItems.get(0).getName());  
      File[] fileOfFile=firstFile.listFiles();
      ArrayList<String> listJpegFileName1=new ArrayList<String>();
      if(fileOfFile!=null){
        for(int i=0;i<fileOfFile.length;i++){
          if(fileOfFile[i].getName().matches("[0-9]{18}.jpg")){
            listJpegFileName1.add(fileOfFile[i].getPath());
          }
        }
      }
      int j=listJpegFileName1.size();
      if(k!=0){
        File folderFile1=new File(folder.folderPath+"/"+Activity_FolderFile.selectedItems.get(k).getName());
        File[] files1=folderFile1.listFiles();
        ArrayList<String> listJpegFileName11=new ArrayList<String>();
        for(File file:files1){
          if(file.getName().matches("[0-9]{18}.jpg")){
            listJpegFileName11.add(file.getPath());
          }
        }
        // Sorting with the folder screen's photo name comparator fixes the order in which moved
        // pages receive their new numbers.
        Collections.sort(listJpegFileName11, Activity_FolderFile.photoNameComparator);
        for(String filePath:listJpegFileName11){
          File file=new File(filePath);
          String preNum="";
          if(j<10){
            preNum="00"+j;
            }else if(j<100){
              preNum="0"+j;
            }else preNum=""+j;
          // The first 15 characters of the page name are kept and the padded number replaces the
          // last three. For example, with 4 pages already in the first folder,
          // 123456789012345678.jpg becomes 123456789012345004.jpg.
          String renamedPath=file.getName().substring(0, 15)+preNum+".jpg";
          if(!file.renameTo(new File(folder.folderPath+"/" +Activity_FolderFile.selectedItems.get(0).getName()+"/"+renamedPath))){
            folder.showToast(folder.getResources().getString(R.string.therewasadadaerrorinfilemovement));
          }
          j++;
        }
        // The other files are deleted; a page that could not be moved stays, and so does its
        // folder, which is removed only when empty.
        File[] files2=folderFile1.listFiles();
        for(File file:files2){
          if(!file.getName().matches("[0-9]{18}.jpg")){
            file.delete();
          }
        }
        folderFile1.delete();
      }
    }
    
    
    //name unchanged: only delete the filtered files of the first folder
    if(editText.getText().toString().equals(Activity_FolderFile.selectedItems.get(0).getDisplayName())  ){
      File folder0=new File(folder.folderPath+"/" +Activity_FolderFile.selectedItems.get(0).getName());
      String[] files0=folder0.list(folder.new CoverFileFilter());
      if(files0!=null){
        for(String file:files0){
          File file0=new File(folder.folderPath+"/" +Activity_FolderFile.selectedItems.get(0).getName()+"/"+file);
          file0.delete();
        }
      }
    }
    //an invalid name gets a sanitized, timestamped folder name mapped to the typed one
    else {
      String newFolderFileName=editText.getText().toString();
      String newFolderFileNameReal=editText.getText().toString();
      // A name failing isValidFileName is stored on disk with each of * / \ " : ? | < > turned
      // into a dash, plus a dash and a 14-digit timestamp. For example, a/b becomes a-b- followed
      // by the timestamp, while saveDisplayName keeps the typed text for display.
      if(!folder.isValidFileName(newFolderFileName)){
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String timeStr=new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(timestamp);
        newFolderFileName=newFolderFileNameReal.replaceAll("([*/\\\\\":?|<>])", "-")+"-"+timeStr;
        folder.saveDisplayName(newFolderFileName, newFolderFileNameReal);
      }else{
        newFolderFileName=newFolderFileNameReal;
      }
      File newFolderFile=new File(folder.folderPath+"/"+newFolderFileName);
      // A name another document holds is refused; the pages stay under the first folder's name.
      if(!new File(folder.folderPath+"/"+Activity_FolderFile.selectedItems.get(0).getName()).renameTo(newFolderFile)){
        folder.showToast(folder.getResources().getString(R.string.filealreadyexists));
        newFolderFile=new File(folder.folderPath+"/"+Activity_FolderFile.selectedItems.get(0).getName());
      }
      // After a refused rename this points back at the first folder, so its filtered files are
      // still removed.
      String[] fileNewFiles=newFolderFile.list(folder.new CoverFileFilter());
      if(fileNewFiles!=null){
        for(String file: fileNewFiles){
          File file2=new File(newFolderFile.getPath()+"/"+file);
          file2.delete();
        }
      }
    }    
    // The selection is read throughout the merge, so select mode is left only after all moves and
    // the rename are done, and the file list is refreshed after that.
    folder.exitSelectMode();
    folder.refreshFiles();


    dialog.dismiss();
  }
  
}
