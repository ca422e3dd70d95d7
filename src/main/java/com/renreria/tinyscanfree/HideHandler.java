/*
 * Message handler whose message 0 hides the activity's progress bar; all other message codes are
 * ignored.
 */
package com.renreria.tinyscanfree;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideHandler extends Handler{
	final LocalAlbumActivity activity;
	HideHandler(LocalAlbumActivity activity)
	{
		this.activity=activity;
	}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activity.progressBar.setVisibility(View.GONE);
				break;
			}
		}
	}
