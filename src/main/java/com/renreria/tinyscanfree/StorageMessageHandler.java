/*
 * Turns messages from the background storage tasks into UI updates on the settings screen. Success
 * messages carry the new storage index in msg.obj as an Integer. That index is saved under
 * SDCARD_PATH, mirrored in selectedStorage, and used to pick the save-to summary.
 */
package com.renreria.tinyscanfree;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.easyinc.scanner.R;

class StorageMessageHandler extends Handler{
	final SettingsFragment owner;
	StorageMessageHandler(SettingsFragment owner){
		this.owner=owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Does the same work as case 4, plus showing the save-to tips afterwards.
		case SettingsFragment.MOVE_SDCARD_SUCCESS_WHAT:
			//文件移动完成
			owner.dismissProgressDialog();
			owner.pdfPathPref.setSummary(owner.app.getStoragePaths().get((int)msg.obj)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/");
			owner.editor.putInt("SDCARD_PATH", (int)msg.obj);
			owner.editor.commit();
			owner.saveToPref.setSummary(owner.saveToItems[(int)msg.obj]);
			owner.selectedStorage=(int)msg.obj;
			owner.showSaveToTips();
			break;
		case SettingsFragment.SDCARD_NO_ENOUGH_SPACE_WHAT:
			//SD卡剩余空间不足
			owner.dismissProgressDialog();
			Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.thereisnotenough), Toast.LENGTH_SHORT).show();
			break;
		case SettingsFragment.MOVE_BACK_SUCCESS_WHAT:
			owner.dismissProgressDialog();
			// The summary here is the folder under the external-storage root, not a path built
			// from the storage list.
			owner.pdfPathPref.setSummary(Environment.getExternalStorageDirectory()+"/SimpleScanner/");
			owner.editor.putInt("SDCARD_PATH", (int)msg.obj);
			owner.editor.commit();
			owner.saveToPref.setSummary(owner.saveToItems[(int)msg.obj]);
			owner.selectedStorage=(int)msg.obj;
			break;
		// FileMoveTask sends 4 on success, so a completed move arrives here, without the tips that
		// the success constant shows.
		case 4:
			owner.dismissProgressDialog();
			//文件移动完成
			owner.pdfPathPref.setSummary(owner.app.getStoragePaths().get((int)msg.obj)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/");
			owner.editor.putInt("SDCARD_PATH", (int)msg.obj);
			owner.editor.commit();
			owner.saveToPref.setSummary(owner.saveToItems[(int)msg.obj]);
			owner.selectedStorage=(int)msg.obj;
			break;
		case SettingsFragment.MOVE_ERROR_WHAT:
			//移动过程中出错
			owner.dismissProgressDialog();
			Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.therewasadadaerrorinfilemovement), Toast.LENGTH_SHORT).show();
			break;
		// TempClearTask posts 6 after deleting every temporary folder, and 7 when a deletion
		// throws.
		case 6:
			owner.dismissProgressDialog();
			//临时文件清空成功
			owner.clearTempPref.setSummary(owner.activity.getResources().getString(R.string.temporaryfilesize)+": 0B");
			break;
		case 7:
			owner.dismissProgressDialog();
			//临时文件清空失败
			Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.clearingtemporaryfileerror), Toast.LENGTH_SHORT).show();
			break;
		// Only opens the progress dialog, appending msg.obj, cast to String, to the wait text.
		case 8:
			//展示进度条
			owner.showProgressDialog("", owner.activity.getResources().getString(R.string.movethefilepleasewait)+"("+(String)msg.obj+")......");
			break;
		}
	}
}
