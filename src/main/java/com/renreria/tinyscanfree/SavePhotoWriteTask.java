/*
 * Background writer that saves the owner's current bitmap as a JPEG in the chosen folder and
 * records the folder name and path in preferences. It sends message 0 to the owner's handler after
 * the attempt, whether or not the write succeeded.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

class SavePhotoWriteTask implements Runnable
{
final SavePhotoSaveListener owner;
final File folder;
/**
 * Holds the typed name, which is stored as "folder_name" even when the folder on disk has a
 * sanitized name.
 */
final String folderName;
SavePhotoWriteTask(SavePhotoSaveListener owner, File folder, String folderName)
{
	this.owner = owner;
	this.folder = folder;
	this.folderName = folderName;
}
	@Override
	@SuppressLint("SimpleDateFormat")
	public void run() 
	{
	   // busy is set here on the worker thread and cleared by the handler when it receives message
	   // 0.
	   owner.owner.busy = true;
	   Timestamp ts = new Timestamp(System.currentTimeMillis());
       SimpleDateFormat name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
       String timeLabel = name.format(ts);
       // The pattern already produces exactly 14 characters, so this substring leaves the label
       // unchanged.
       timeLabel = timeLabel.substring(0, 14);
       timeLabel = timeLabel + owner.owner.app.getPageSize();
       // The file name is made of the 14 timestamp digits, then the text of getPageSize(), then
       // "000.jpg".
       File savePhoto = new File(folder.getPath() + "/" + timeLabel + "000.jpg");
	   OutputStream os; //Save the images
	   try 
		{
			os = new BufferedOutputStream(new FileOutputStream(savePhoto));
			// The bitmap is compressed as JPEG at quality 85.
			owner.owner.imageHolder.getBitmap().compress(Bitmap.CompressFormat.JPEG, 85, os);
			os.flush();
			os.close();
			// The preferences are updated only when the image was written without an exception.
			owner.owner.prefsEditor.putString("folder_name", folderName);
			owner.owner.prefsEditor.putString("folder_path", folder.getPath());
			owner.owner.prefsEditor.commit(); 
			owner.owner.app.setDocumentsChanged(true);
		} 
	   catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
	   catch (IOException e) 
		{
			e.printStackTrace();
		}
	   catch (Exception e)
	   {
		   e.printStackTrace();
	   }
	   // Code 0 is the only case the handler's switch acts on, and it is sent even after a failed
	   // write.
	   Message message = new Message();
	   message.what = 0;
       owner.owner.handler.sendMessage(message);
		
	}
	
}
