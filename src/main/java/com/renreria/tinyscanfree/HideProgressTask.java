/*
 * UI-thread step run after the image cache is rebuilt. It rebinds the adapter, stops the spinner
 * animation, hides the spinner's container, then sends message 0 so the handler hides the progress
 * bar.
 */
package com.renreria.tinyscanfree;

import android.os.Message;
import android.view.View;

class HideProgressTask implements Runnable{
	final ClearCacheTask task;
	HideProgressTask(ClearCacheTask task)
	{
		this.task=task;
	}
            @Override
            public void run() {
                // This is skipped once the activity is destroyed, so views of a finished screen
                // are left untouched.
                if (!task.activity.destroyed) {
                    task.activity.bindAdapter();
                    task.activity.progressImage.clearAnimation();
                    ((View) task.activity.progressImage.getParent()).setVisibility(View.GONE);
                    Message msg = new Message();
                    msg.what = 0;
                    task.activity.handler.sendMessage(msg);
                }
            }

}
