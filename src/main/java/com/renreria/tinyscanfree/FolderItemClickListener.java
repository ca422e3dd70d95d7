/*
 * Opens the detail screen for the tapped folder, passing the name found at the clicked position in
 * the activity's folderNames list.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener{
	final LocalAlbumActivity activity;
	FolderItemClickListener(LocalAlbumActivity activity)
	{
		this.activity=activity;
	}
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity,
                        LocalAlbumDetailActivity.class);
                intent.putExtra("local_folder_name", activity.folderNames.get(position));
                // FORWARD_RESULT hands this activity's result target on to the detail screen, so
                // any result it sets goes back to whoever started the folder list.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                activity.startActivity(intent);
            }

}
