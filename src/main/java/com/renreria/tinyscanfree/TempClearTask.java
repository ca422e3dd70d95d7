/*
 * Deletes the temporary folder on every storage root. It reports 6 to the settings handler on
 * success, or 7 if any deletion throws.
 */
package com.renreria.tinyscanfree;

import android.os.Environment;
import android.os.Message;

import com.obrevio.tools.FileUtils;

import java.io.File;

class TempClearTask implements Runnable{
	final SettingsFragment owner;
	TempClearTask(SettingsFragment owner){
		this.owner=owner;
	}
	@Override
	public void run() {
		//清空temporary文件夹
		try{
			for(int i=0;i<owner.app.getStoragePaths().size();i++){
				// Index 0 uses the temporary folder under the external-storage root; every other
				// index uses the one inside the app's data folder on that root.
				if(i==0){
					FileUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory()+"/SimpleScanner/temporary/"));
				}else{
					FileUtils.deleteRecursively(new File(owner.app.getStoragePaths().get(i)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/temporary/"));
				}
			}
			Message msg=new Message();
			msg.what=6;
			owner.handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
			Message msg=new Message();
			msg.what=7;
			owner.handler.sendMessage(msg);
		}
	}
}
