/*
 * Runs on the process screen's save thread when whereFlag is false. In a filter mode it polls
 * until the filtered bitmap for modeIndex is in bitmapCache and makes that bitmap the thumbnail.
 * It then hands thumbBitmap to imageTools, opens Activity_SavePhoto and sends message 100 to the
 * handler.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.os.Message;

class OpenSaveActivityTask implements Runnable {
    final ProcessToolbarClickListener owner;

    OpenSaveActivityTask(ProcessToolbarClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Nothing runs if saveThread is null or already interrupted; the toolbar listener assigns
        // that field before starting this thread.
        if (owner.owner.saveThread != null && !owner.owner.saveThread.isInterrupted()) {
            if (owner.owner.modeIndex != 0) {
                // wait until the filtered bitmap for the current mode is in the cache
                while (true) {
                    // The same 500 ms polling as the file save: it waits until the cache entry
                    // exists and has not been cleared, and an interrupt ends the task.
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

                // The entry is checked again because a soft reference can be cleared after the
                // loop exits; in that case thumbBitmap keeps its previous value.
                if ((owner.owner.bitmapCache
                        .containsKey(owner.owner.cacheKeys[owner.owner.modeIndex - 1]))
                        && (owner.owner.bitmapCache
                        .get(owner.owner.cacheKeys[owner.owner.modeIndex - 1])
                        .get() != null)) {
                    owner.owner.thumbBitmap = owner.owner.bitmapCache
                            .get(owner.owner.cacheKeys[owner.owner.modeIndex - 1])
                            .get();
                }
            }

            // In photo mode (modeIndex 0) there is no waiting, and thumbBitmap is passed on as the
            // photo button or a rotation left it.
            owner.owner.imageTools.setBitmap(owner.owner.thumbBitmap);

            Intent intent = new Intent(owner.owner.context, Activity_SavePhoto.class);
            owner.owner.startActivity(intent);
            Message message2 = new Message();
            message2.what = 100;
            owner.owner.handler.sendMessage(message2);
        }
    }
}
