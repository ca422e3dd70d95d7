/*
 * Moves the scanner folder from the currently selected storage root to the root at pathIndex. If
 * the target has room for the folder plus a margin, it copies the whole tree, then deletes the
 * source. The copy is given the settings handler and the source file count.
 */
package com.renreria.tinyscanfree;

import android.os.Message;

import com.obrevio.tools.FileSizeUtils;
import com.obrevio.tools.FileUtils;
import com.obrevio.tools.StorageUtils;

import java.io.File;

/**
 * Runs off the UI thread and reports back only through the settings handler: what 4 with the
 * target index on success, SDCARD_NO_ENOUGH_SPACE_WHAT when space is short, MOVE_ERROR_WHAT on any
 * exception.
 */
class FileMoveTask implements Runnable{
	final SaveToClickListener owner;
	final int pathIndex;
	FileMoveTask(SaveToClickListener owner,int pathIndex){
		this.owner=owner;
		this.pathIndex=pathIndex;
	}
	@Override
	public void run() {
		try{
			// Compares the target's free bytes with the source folder size plus 10*1024*1024
			// bytes. For example, a 50 MB folder needs more than 60 MB free on the target.
			if(StorageUtils.getAvailableBytes(owner.settings.app.getStoragePaths().get(pathIndex))>
					FileSizeUtils.getSizeOfPath(owner.settings.app.getStoragePaths().get(owner.settings.selectedStorage)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/")+10*1024*1024){
				//SD卡剩余空间足够
				FileUtils.copyDirectory(owner.settings.app.getStoragePaths().get(owner.settings.selectedStorage)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/", owner.settings.app.getStoragePaths().get(pathIndex)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/", owner.settings.handler, 0,
						   FileSizeUtils.getFileCount(owner.settings.app.getStoragePaths().get(owner.settings.selectedStorage)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/"));
				// The source is deleted only after copyDirectory returns without throwing, so an
				// exception during the copy leaves the original files in place.
				FileUtils.deleteRecursively(new File(owner.settings.app.getStoragePaths().get(owner.settings.selectedStorage)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/"));
				Message msg=new Message();
				msg.what=4;
				msg.obj=pathIndex;
				owner.settings.handler.sendMessage(msg);
			}else{
				//SD卡剩余空间不足
				Message msg=new Message();
				msg.what=owner.settings.SDCARD_NO_ENOUGH_SPACE_WHAT;
				owner.settings.handler.sendMessage(msg);
			}
		}catch(Exception e){
			e.printStackTrace();
			Message msg=new Message();
			msg.what=owner.settings.MOVE_ERROR_WHAT;
			owner.settings.handler.sendMessage(msg);
		}
	}
}
