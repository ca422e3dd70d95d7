package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.os.Message;

import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Writes a batch page's JPEG bytes to a file named after the capture second, records the path and
 * posts message 101, which adds the shot to the strip, then message 6.
 */
class PictureSaveTask implements Runnable {
	final PadCameraPictureCallback owner;
	final byte[] data;

	PictureSaveTask(PadCameraPictureCallback owner, byte[] data) {
		this.owner = owner;
		this.data = data;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void run() {
		try {
			// Two captures in the same second share one name, as in SaveJpegTask.
			String fileName = owner.owner.tempDirectory.getPath() + "/"
					+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Timestamp(System.currentTimeMillis())) + ".jpg";
			FileOutputStream outStream = new FileOutputStream(fileName);
			// The bytes are written as given, with no decoding or rotation.
			outStream.write(data);
			outStream.flush();
			outStream.close();
			owner.owner.savedPaths.add(fileName);
			// currentIndex becomes the new count, the one-based position of the newest page: 3
			// after the third page is saved.
			owner.owner.currentIndex = owner.owner.savedPaths.size();
			// 101 is queued before 6 from the same thread, so the handler adds the shot to the
			// strip before leaving the saving state.
			owner.owner.handler.sendEmptyMessage(101);
		} catch (Exception e) {
			// Errors are only logged; the page is not recorded.
			e.printStackTrace();
		}
		// Sent even after a failure so the screen leaves the saving state.
		Message message = new Message();
		message.what = 6;
		owner.owner.handler.sendMessage(message);
	}
}
