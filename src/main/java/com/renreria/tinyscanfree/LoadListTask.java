/*
 * Background job that refreshes the album manager, fetches the images of the activity's current
 * folder, and hands that list to UpdateImportButtonTask on the UI thread.
 */
package com.renreria.tinyscanfree;

import com.example.localalbum.common.AlbumManager;

import java.util.List;

class LoadListTask implements Runnable{
	final LocalAlbumDetailActivity activity;
	LoadListTask(LocalAlbumDetailActivity activity)
	{
		this.activity=activity;
	}
    	@Override
    	public void run() { 
    		activity.albumManager.refresh();
    		// The folder is read after the refresh so the list reflects the rescan.
    		final List<AlbumManager.AlbumImage> list = activity.albumManager.getFolderImages(activity.folderName);
    		activity.runOnUiThread(new UpdateImportButtonTask(LoadListTask.this,list));
    	}
    }
