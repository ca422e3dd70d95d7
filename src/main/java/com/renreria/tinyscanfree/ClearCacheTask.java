/*
 * Background job that empties the album manager's image list and has it refresh, then posts
 * HideProgressTask to the UI thread to rebind the list and hide the spinner.
 */
package com.renreria.tinyscanfree;

import com.example.localalbum.common.AlbumManager;

class ClearCacheTask implements Runnable{
	final LocalAlbumActivity activity;

	ClearCacheTask(LocalAlbumActivity activity)
	{
		this.activity=activity;
	}

            @Override
            public void run() {
                AlbumManager.getInstance().getImages().clear();
                AlbumManager.getInstance().refresh();
                activity.runOnUiThread(new HideProgressTask(ClearCacheTask.this));
            }
        }
