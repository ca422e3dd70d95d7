/*
 * Writes one batch-mode JPEG on a background thread, naming it after the current time, and records
 * its path in the preview's saved list. Message 6 is posted to the preview's handler even after a
 * write failure.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.os.Message;

import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

class SaveJpegTask implements Runnable{
	final CapturePictureCallback owner;
	final byte[] data;
	SaveJpegTask(CapturePictureCallback owner,byte[] data){
		this.owner=owner;
		this.data=data;
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void run() {
		try {
			Timestamp t = new Timestamp(System.currentTimeMillis());
			// The pattern gives a fourteen-digit name running from year down to seconds, and
			// Locale.US keeps the digits ASCII.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
			owner.preview.fileTimestamp = formatter.format(t);
			FileOutputStream outStream = new FileOutputStream(owner.preview.saveDirectory.getPath() + "/"+owner.preview.fileTimestamp+".jpg");
			outStream.write(data);
			outStream.flush();
			outStream.close();
			owner.preview.savedFiles.add(owner.preview.saveDirectory.getPath() + "/"+owner.preview.fileTimestamp+".jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message message=new Message();
		message.what=6;
		owner.preview.handler.sendMessage(message);
	}	
}
