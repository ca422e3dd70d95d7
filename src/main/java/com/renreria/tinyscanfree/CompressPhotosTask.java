/*
 * Re-encodes every page photo in the folder named by the "folder_path" preference into
 * owner.jpgPath, at the JPEG quality chosen by owner.qualityLevel. It then tells the owner's
 * handler with message 33 that it has finished. Pages are processed in the order given by
 * owner.photoComparator. A page that fails is logged and passed over, so the remaining pages are
 * still written.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CompressPhotosTask implements Runnable {
	final Activity_EditPhoto owner;

	CompressPhotosTask(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	@Override
	public void run() {
		File f2 = new File(owner.preferences.getString(
				"folder_path", ""));
		// list() returns null when the folder is missing or cannot be read; jpgList then stays
		// empty and only the finished message is sent.
		String[] nameList = f2.list();
		List<String> jpgList = new ArrayList<String>();
		if (nameList != null) {
			for (int i = 0; i < nameList.length; i++) {
				// Page files are named by eighteen digits followed by the extension.
				if (nameList[i].matches("[0-9]{18}.jpg")) {
					jpgList.add(nameList[i]);
				}
			}
		}
		java.util.Collections.sort(jpgList,owner. photoComparator);
		for (int i = 0, n = jpgList.size(); i < n; i++) {
			try {
				FileInputStream input = new FileInputStream(
						new File(f2
								.getPath()
								+ "/"
								+ jpgList
										.get(i)));
				Bitmap bitmap = BitmapFactory
						.decodeStream(input);
				input.close();
				// A page that cannot be decoded is skipped, as one that fails to write.
				if (bitmap == null) {
					continue;
				}
				// The output keeps the page's file name, and owner.jpgPath is joined to it
				// directly, so that path has to end with a separator.
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(
								owner.jpgPath
										+ jpgList
												.get(i)));

				// Level 0 keeps quality 100, level 1 uses 50 and level 2 uses 5.
				if (owner.qualityLevel == 0) {
					bitmap.compress(Bitmap.CompressFormat.JPEG,
							100, bos);
				} else if (owner.qualityLevel == 1) {

					bitmap.compress(Bitmap.CompressFormat.JPEG,
							50, bos);
				} else if (owner.qualityLevel == 2) {

					bitmap.compress(Bitmap.CompressFormat.JPEG,
							5, bos);
				}
				bos.close();

			} catch (IOException ioe) {
				System.err.println(ioe.getMessage());
			}
		}
		// Sent once the loop ends, however many pages failed.
		Message msg = new Message();
		msg.what = 33;
		owner.handler.sendMessage(msg);
	}

}
