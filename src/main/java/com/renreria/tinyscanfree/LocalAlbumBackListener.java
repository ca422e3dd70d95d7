/*
 * Back button for the folder browser: at the root it closes the activity, otherwise it loads the
 * folder stored in parentPath.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class LocalAlbumBackListener implements View.OnClickListener{
	final LocalAlbumActivity activity;
	LocalAlbumBackListener(LocalAlbumActivity activity)
	{
		this.activity=activity;
	}
            @Override
            public void onClick(View v) {
                if (activity.atRoot) {
                    activity.finish();
                } else {
                    activity.loadFolder(activity.parentPath);
                }
            }

}
