/*
 * Helpers for copying and deleting files. copyDirectory walks a tree recursively, copying each
 * file through copyFileBuffered, or through copyFile when the source is a single file, and posts a
 * progress message after every file. The running count lives in the static copiedFiles, which each
 * call resets to its prev argument.
 */
package com.obrevio.tools;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private static long copiedFiles = 0;
	// Deletes the files below the given path; directories themselves are kept
	public static void deleteRecursively(File object)
    {
        if (object == null || !object.exists())
            return;

        if (object.isDirectory())
        {
            File[] children = object.listFiles();
            for (File child : children)
                deleteRecursively(child);
        }
        else
            object.delete();
    }

	
	/**
	 * Treats newPath as a directory: it creates it, one level only, if absent and writes the
	 * oldPath file there under the same name in 1 KB chunks. Any exception, such as a missing
	 * source, returns false.
	 */
	public static boolean copyFile(String oldPath, String newPath) { 
		  boolean isok=false;
		  File newNoteDir = new File(newPath); 
		  if (!newNoteDir .exists()) { 
			  newNoteDir .mkdir(); 
		  } 
		  
		  File oldFile = new File(oldPath);
		  String fileName = oldFile.getName();
		  
		  String lastFileName = newPath+"/"+fileName; 

		  try { 
			  int byteread = 0; 
			  InputStream inStream = new FileInputStream(oldPath); //读入原文件 
			  FileOutputStream fs = new FileOutputStream(lastFileName); 
			  byte[] buffer = new byte[1024]; 
			  while ( (byteread = inStream.read(buffer)) > 0) { 
				  fs.write(buffer, 0, byteread); 
			  } 
			  inStream.close();
			  fs.close();
			  isok = true;
		  }catch (Exception e) { 
			  isok = false;
		  }
		  
		  return isok;
	}
	public static boolean copyDirectory(String sourcePath, String newPath,Handler handler,long prev,long count) {
        File f = new File(sourcePath);
        // A source that does not exist returns false before any change to the counter and before
        // any message.
        if(f == null || (f != null && !f.exists())) {
        	return false;
        }
        // The recursive call passes the current count as prev, so the nested call continues it;
        // because the field is static, the parent sees the files counted inside when the call
        // returns.
        copiedFiles = prev;
        if (f.isDirectory()) {
            File[] childrens = f.listFiles();
            File destF = new File(newPath);
            
            if ((destF != null && !destF.exists()))
            	destF.mkdirs();
            
            if (childrens != null) {
	            for (int i = 0; i < childrens.length; i++) {
	                if (childrens[i].isDirectory()) {
	                	// Child paths are built by appending the name directly to newPath, so
	                	// newPath must end in a separator; the recursive call adds "/" for the
	                	// same reason.
	                	copyDirectory(childrens[i].getPath() + "/", newPath + childrens[i].getName() + "/",handler,copiedFiles,count);    
	                }
	                else {
	                	copiedFiles++;
	                	copyFileBuffered(childrens[i].getPath(), newPath + childrens[i].getName());
	                	
	                	Message int_msg = new Message();	  
	                	// Message 8 carries "copied/total" as text, for example "3/20" after the
	                	// third of 20 files; handler must not be null, because it is called
	                	// unconditionally.
	                	int_msg.what = 8;					  
	                	int_msg.obj = copiedFiles + "/" + count;			  
	                	handler.sendMessage(int_msg);
					}  	               
	            }
            }
        }
        else {
        	copiedFiles++;
        	copyFile(sourcePath, newPath);
        	
        	Message int_msg = new Message();	  
        	int_msg.what = 8;					  
        	int_msg.obj = copiedFiles + "/" + count;			  
        	handler.sendMessage(int_msg);
        }
        return true;
    }
	 private static boolean copyFileBuffered(String sf, String df) {
	        try {
	            InputStream fis = new FileInputStream(sf);
	            OutputStream out = new FileOutputStream(df);
	            
	            byte info[] = new byte[8192];// 用缓冲区来加快速度
	            int x = 0;
	            while ((x = fis.read(info)) > 0) {
	                out.write(info, 0, x);
	            }

	            fis.close();
	            out.close();

	            return true;
	        } catch (Exception e) {
	            return false;
	        }
	 }

}
