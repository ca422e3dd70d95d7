/*
 * Finishes the album activity on any broadcast it receives, without looking at the intent's
 * contents.
 */
package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocalAlbumExitReceiver extends BroadcastReceiver {
	final LocalAlbumActivity activity;
	LocalAlbumExitReceiver(LocalAlbumActivity activity)
	{
		this.activity=activity;
	}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
