/*
 * Item-click handler for LocalAlbumActivity's folder list; it moves through folders by loading the
 * tapped row's path.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.AdapterView;

class PdfFolderClickListener implements AdapterView.OnItemClickListener{
	final LocalAlbumActivity activity;
	PdfFolderClickListener(LocalAlbumActivity activity)
	{
		this.activity=activity;
	}
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter must supply FolderEntry items, because any other item type fails
                // this cast.
                LocalAlbumActivity.FolderEntry entry = (LocalAlbumActivity.FolderEntry) parent
                        .getItemAtPosition(position);
                // A folder, or "Back to ../", opens through loadFolder; a PDF file row does nothing.
                if (!entry.isFile) {
                    activity.loadFolder(entry.path);
                }
            }

}
