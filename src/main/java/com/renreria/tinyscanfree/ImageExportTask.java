package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exports all photos to JPEG.
 */
class ImageExportTask implements Runnable {


    final Activity_FolderFile activity;


    ImageExportTask(Activity_FolderFile a) {
        activity = a;

    }

    @Override
    public void run() {

        // Each selected document's folder under folderPath is exported image by image into
        // jpgExportDir.
        for (int j = 0; j < Activity_FolderFile.selectedItems.size(); j++) {

            File folder = new File(activity.folderPath + "/"
                    + Activity_FolderFile.selectedItems.get(j).getName()); // Get the photos from this folder
            Log.i("TAG", "path===" + activity.folderPath + "/" + Activity_FolderFile.selectedItems.get(j).getName());
            String[] filelist = folder.list(); // Get all the photos in the folder
            List<String> photos = new ArrayList<>(); // Make a list to hold the filenames
            // A missing or unreadable folder gives null here and is treated as having no photos.
            if (filelist != null) {
                for (int i = 0; i < filelist.length; i++)
                    if (filelist[i].matches("[0-9]{18}.jpg")) photos.add(filelist[i]);
            }
            Collections.sort(photos, Activity_FolderFile.photoNameComparator); // Sort them

            int numberOfPhotos = photos.size();


            for (int i = 0; i < numberOfPhotos; i++) {

                try {
                    FileInputStream photoStream = new FileInputStream(new File(folder.getPath() + "/" + photos.get(i)));
                    Bitmap bitmap = BitmapFactory.decodeStream(photoStream);
                    photoStream.close();
                    // A photo that cannot be decoded is left out, as one that cannot be read.
                    if (bitmap == null) {
                        throw new IOException("Cannot decode " + photos.get(i));
                    }
                    Log.i("TAG", "pp=======" + folder.getPath() + "/" + photos.get(i));
                    // Output keeps the photo's file name, so an earlier export with the same name
                    // is overwritten.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(activity.jpgExportDir + photos.get(i)));
                    if (activity.exportQuality == 0) {// 原图质量
                        // Even original quality is decoded and re-encoded, at JPEG quality 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                    } else if (activity.exportQuality == 1) {// 中质量

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    } else if (activity.exportQuality == 2) {// 低质量
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 5, bos);
                    }
                    // The stream is closed only on success; if compress fails, it is left open.
                    bos.close();

                } catch (IOException ie) {
                    System.err.println(ie.getMessage());
                }
            }
        }
        Message msg = new Message();
        // what = 33 tells the UI thread that image export has finished.
        msg.what = 33;
        activity.handler.sendMessage(msg);// 给UI线程发送消息：


    }
}
