/*
 * Moves the scan folder from the public folder on primary external storage into the app-specific
 * directory of the removable volume at pathIndex. It runs on a worker thread and follows the same
 * sequence as the move back to phone: a free-space check against the source size plus 10 MiB, a
 * copy, deletion of the source, and then one message to the settings handler (no space, success
 * with pathIndex, or error).
 */
package com.renreria.tinyscanfree;

import android.os.Environment;
import android.os.Message;

import com.obrevio.tools.FileSizeUtils;
import com.obrevio.tools.FileUtils;
import com.obrevio.tools.StorageUtils;

import java.io.File;

class MoveToSdCardTask implements Runnable{
    final SaveToClickListener owner;
    /**
     * Index into the app's storage path list naming the destination volume; it picks the
     * destination path and is sent back on success.
     */
    final int pathIndex;
    MoveToSdCardTask(SaveToClickListener owner,int pathIndex){
        this.owner=owner;
        this.pathIndex=pathIndex;
    }

    @Override
    public void run() {
        try {

            // Free space is measured on the destination volume at pathIndex, compared with the
            // public folder's size plus 10,485,760 bytes.
            if (StorageUtils.getAvailableBytes(owner.settings.app.getStoragePaths().get(pathIndex)) <=
                    FileSizeUtils.getSizeOfPath(Environment.getExternalStorageDirectory()+"/SimpleScanner/")+ 10 * 1024 * 1024) {
                Message msg=new Message();
                msg.what=owner.settings.SDCARD_NO_ENOUGH_SPACE_WHAT;
                owner.settings.handler.sendMessage(msg);
            } else {
                // Built before the copy but used only for the delete that follows it.
                File srcDir=new File(Environment.getExternalStorageDirectory()+"/SimpleScanner/");

                FileUtils.copyDirectory(Environment.getExternalStorageDirectory()+"/SimpleScanner/", owner.settings.app.getStoragePaths().get(pathIndex)+"/Android/data/com.easyinc.scanner/files/SimpleScanner/", owner.settings.handler, 0,
                        FileSizeUtils.getFileCount(Environment.getExternalStorageDirectory()+"/SimpleScanner/"));

                // Reached only if copyDirectory returned without throwing, so a failed copy never
                // removes the source.
                FileUtils.deleteRecursively(srcDir);

                Message msg=new Message();
                msg.what =owner.settings.MOVE_SDCARD_SUCCESS_WHAT;
                // obj carries the destination index for the handler.
                msg.obj = pathIndex;
                owner.settings.handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg=new Message();
            msg.what =owner.settings.MOVE_ERROR_WHAT;
            owner.settings.handler.sendMessage(msg);
        }
    }
}
