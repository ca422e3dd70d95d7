/*
 * Exports the page images of each selected item into activity.jpegDir, re-encoding each one as
 * JPEG at a quality set by exportMode: 0 gives 100, 1 gives 50 and 2 gives 5. A folder item is a
 * directory of documents under foldersDir, and each of its documents is scanned in turn; any other
 * item is a single document at its parent path. Only names of eighteen digits plus .jpg are taken,
 * sorted by jpegNameComparator, and each output keeps its source name. Message 33 goes to the
 * handler when every item is done.
 */
package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ImageSaveTask implements Runnable {
	final Activity_Main activity;

	ImageSaveTask(Activity_Main activity) {
		this.activity = activity;
	}

	public void run() {
		int i;
		int idx;
		int size;

		File[] fileDirs;
		File fileDir;

		Bitmap bitmap;
		InputStream inStream;
		BufferedOutputStream outStream;
		String[] fileList;
		List<String> jpegNames;

		for (i = 0; i < Activity_Main.selectedFolders.size(); i++) {
			if (Activity_Main.selectedFolders.get(i).isFolder()) {
				// The directory path is a plain concatenation, so foldersDir must end with a
				// separator; the same holds for getParentPath below.
				fileDir = new File(activity.foldersDir
						+ Activity_Main.selectedFolders.get(i).getName());
				fileDirs = fileDir.listFiles();

				for (File file : fileDirs) {
					fileList = file.list();
					jpegNames = new ArrayList<String>();

					if (fileList != null) {
						for (idx = 0; idx < fileList.length; idx++) {
							if (fileList[idx].matches("[0-9]{18}.jpg")) {
								jpegNames.add(fileList[idx]);
							}
						}
					}

					Collections.sort(jpegNames, Activity_Main.jpegNameComparator);

					size = jpegNames.size();
					for (idx = 0; idx < size; idx++) {
						try {
							inStream = new FileInputStream(new File(file
									.getPath() + "/" + jpegNames.get(idx)));
							bitmap = BitmapFactory.decodeStream(inStream);
							inStream.close();
							// A file that does not decode is turned into an IOException, so the
							// shared catch reports it and the loop moves to the next image.
							if (bitmap == null) {
								throw new IOException("Cannot decode " + jpegNames.get(idx));
							}

							outStream = new BufferedOutputStream(
									new FileOutputStream(activity.jpegDir
											+ jpegNames.get(idx)));
							// Any other exportMode opens and closes the output file without
							// writing an image to it.
							if (activity.exportMode == 0) {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
										outStream);
							} else if (activity.exportMode == 1) {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
										outStream);
							} else if (activity.exportMode == 2) {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 5,
										outStream);
							}
							outStream.close();
						} catch (IOException e) {
							System.err.println(e.getMessage());
						}
					}
				}
			} else {
				fileDir = new File(Activity_Main.selectedFolders.get(i).getParentPath()
						+ Activity_Main.selectedFolders.get(i).getName());

				fileList = fileDir.list();
				jpegNames = new ArrayList<String>();

				if (fileList != null) {
					for (idx = 0; idx < fileList.length; idx++) {
						if (fileList[idx].matches("[0-9]{18}.jpg")) {
							jpegNames.add(fileList[idx]);
						}
					}
				}

				Collections.sort(jpegNames, Activity_Main.jpegNameComparator);

				size = jpegNames.size();
				for (idx = 0; idx < size; idx++) {
					try {
						inStream = new FileInputStream(new File(fileDir
								.getPath() + "/" + jpegNames.get(idx)));
						bitmap = BitmapFactory.decodeStream(inStream);
						inStream.close();
						if (bitmap == null) {
							throw new IOException("Cannot decode " + jpegNames.get(idx));
						}
						
						outStream = new BufferedOutputStream(
								new FileOutputStream(activity.jpegDir
										+ jpegNames.get(idx)));
						if (activity.exportMode == 0) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									outStream);
						} else if (activity.exportMode == 1) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
									outStream);
						} else if (activity.exportMode == 2) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 5, outStream);
						}
						outStream.close();
					} catch (IOException e) {
						System.err.println(e.getMessage());
					}
				}
			}
		}

		Message msg = new Message();
		msg.what = 33;
		activity.handler.sendMessage(msg);
	}
}
