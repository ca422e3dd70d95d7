package com.renreria.tinyscanfree;

import android.content.DialogInterface;

import java.io.File;

/**
 * Deletes every file in the activity's folderPath and the folder itself, then finishes the
 * activity.
 */
class DeleteCacheClickListener implements DialogInterface.OnClickListener {
	final Activity_MoreProcess activity;
	DeleteCacheClickListener(Activity_MoreProcess i)
	{
		activity=i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File directory = new File(activity.folderPath);

		if (directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			for (int j = 0; j < files.length; j++) {
				files[j].delete();
			}
		}
		// The folder is deleted after its contents because File.delete removes only empty
		// directories.
		directory.delete();
		
		activity.finish();
	}
	

}
