package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes the current page as the next numbered JPEG in the save folder, then posts message 2.
 */
class SaveImageFileTask implements Runnable {
    final ProcessToolbarClickListener owner;

    SaveImageFileTask(ProcessToolbarClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // An interrupted or missing save thread skips the whole save.
        if (owner.owner.saveThread != null && !owner.owner.saveThread.isInterrupted()) {
            if (owner.owner.modeIndex != 0) {
                // wait until the filtered bitmap for the current mode is in the cache
                while (true) {
                    // This polls every 500 ms until a filtered bitmap is there; a soft reference
                    // that has been cleared also counts as not ready. An interrupt ends the task.
                    if ((owner.owner.modeIndex != 0)
                            && ((!owner.owner.bitmapCache.containsKey(
                            owner.owner.cacheKeys[owner.owner.modeIndex - 1]))
                            || (owner.owner.bitmapCache
                            .get(owner.owner.cacheKeys[owner.owner.modeIndex - 1])
                            .get() == null))) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        break;
                    }
                }

                // The lookup is checked again because a soft reference can be cleared between
                // checks.
                if ((owner.owner.bitmapCache
                        .containsKey(owner.owner.cacheKeys[owner.owner.modeIndex - 1]))
                        && (owner.owner.bitmapCache
                        .get(owner.owner.cacheKeys[owner.owner.modeIndex - 1])
                        .get() != null)) {
                    owner.owner.displayBitmap = owner.owner.bitmapCache
                            .get(owner.owner.cacheKeys[owner.owner.modeIndex - 1])
                            .get();
                }
            }

            final String sdCard = owner.owner.app.getWorkDirectory();
            File file = new File(sdCard);

            String[] files = file.list();
            List<String> ll = new ArrayList<>();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Only names of 18 or more digits are counted: 14 digits, a prefix and 3 or
                    // more index digits, then ".jpg".
                    if (files[i].matches("[0-9]{18,}.jpg")) {
                        ll.add(files[i]);
                    }
                }
            }

            // If no numbered page exists, nothing is written and no message is posted.
            if (ll.size() > 0) {
                // the new page takes the next number after the highest one in the folder
                Collections.sort(ll, owner.owner.nameComparator);
                // The characters from 15 up to ".jpg" give the index; for example, an index of
                // "007" gives k=8.
                int k = Integer.parseInt(ll.get(ll.size() - 1).substring(15, ll.get(ll.size() - 1).length() - 4));
                k++;
                String last = ll.get(0);
                // The first 14 characters of the first name are kept as the shared stem of every
                // page name.
                String uniqueStr2 = last.substring(0, 14);
                String fileName = "";
                // k is zero-padded to 3 digits: 8 becomes "008" and 42 becomes "042"; from 1000 up
                // the name gets longer.
                if (k < 10) {
                    fileName = uniqueStr2.substring(0, 14) + owner.owner.app.getPageSize() + "00" + k + ".jpg";
                } else if (k < 100) {
                    fileName = uniqueStr2.substring(0, 14) + owner.owner.app.getPageSize() + "0" + k + ".jpg";
                } else {
                    fileName = uniqueStr2.substring(0, 14) + owner.owner.app.getPageSize() + k + ".jpg";
                }

                final String newPath = sdCard + "/" + fileName;
                File file2 = new File(newPath);
                OutputStream outStream = null;
                // A write failure is only logged, and message 2 is sent anyway.
                try {
                    outStream = new BufferedOutputStream(new FileOutputStream(file2));
                    owner.owner.displayBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
                    outStream.flush();
                    outStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Message message = new Message();
                message.what = 2;
                owner.owner.handler.sendMessage(message);
            }
        }
    }
}
