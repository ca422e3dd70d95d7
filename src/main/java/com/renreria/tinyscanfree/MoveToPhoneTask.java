/*
 * Moves the scan folder from the app-specific directory on the currently selected removable volume
 * back to the public folder on primary external storage. It runs on a worker thread. It reads the
 * storage path list and the selected index through the owning listener's settings. The steps are a
 * free-space check, a copy, and then deleting the source. Exactly one message is posted to the
 * settings handler: not-enough-space, success carrying pathIndex, or error when anything throws.
 */
package com.renreria.tinyscanfree;

import android.os.Environment;
import android.os.Message;

import com.obrevio.tools.FileSizeUtils;
import com.obrevio.tools.FileUtils;
import com.obrevio.tools.StorageUtils;

import java.io.File;

class MoveToPhoneTask implements Runnable{
    /**
     * Kept only to reach the SettingsFragment state (app, selectedStorage, handler) through
     * owner.settings.
     */
    final SaveToClickListener owner;
    /**
     * Index of the destination chosen in the dialog; here it is not used to build paths, only
     * echoed back in the success message.
     */
    final int pathIndex;
    MoveToPhoneTask(SaveToClickListener owner,int pathIndex){
        this.owner=owner;
        this.pathIndex=pathIndex;
    }

    @Override
    public void run() {
        try {

            // Primary storage must have more free space than the source folder plus a 10 MiB
            // margin (10 * 1024 * 1024 = 10,485,760 bytes). For example, a 50 MB folder needs more
            // than about 60 MB free; otherwise nothing is copied or deleted.
            if (StorageUtils.getExternalAvailableBytes() <=
                    FileSizeUtils.getSizeOfPath(owner.settings.app.getStoragePaths().get(owner.settings.selectedStorage)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/")+ 10 * 1024 * 1024) {
                Message msg=new Message();
                msg.what=owner.settings.SDCARD_NO_ENOUGH_SPACE_WHAT;
                owner.settings.handler.sendMessage(msg);
            } else {


                // The source is the app-specific folder on the volume at selectedStorage, and the
                // target is the public folder. The handler, a 0 and the source file count are
                // passed straight through to the copy routine.
                FileUtils.copyDirectory(owner.settings.app.getStoragePaths().get(owner.settings.selectedStorage)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/",Environment.getExternalStorageDirectory()+"/SimpleScanner/", owner.settings.handler, 0,
                        FileSizeUtils.getFileCount(owner.settings.app.getStoragePaths().get(owner.settings.selectedStorage)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/"));

                // Deletion happens only after copyDirectory returns normally; if it throws,
                // control jumps to the catch and the original stays in place.
                FileUtils.deleteRecursively(new File(owner.settings.app.getStoragePaths().get(owner.settings.selectedStorage)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/"));

                Message msg=new Message();
                msg.what =owner.settings.MOVE_BACK_SUCCESS_WHAT;
                // The chosen index travels as obj so the handler receives which entry the files
                // now belong to.
                msg.obj = pathIndex;
                owner.settings.handler.sendMessage(msg);
            }

        } catch (Exception e) {
            // Any exception from the size checks, copy or delete lands here, and a partly copied
            // target or partly deleted source is left as it is.
            e.printStackTrace();
            Message msg=new Message();
            msg.what =owner.settings.MOVE_ERROR_WHAT;
            owner.settings.handler.sendMessage(msg);
        }
    }
}
