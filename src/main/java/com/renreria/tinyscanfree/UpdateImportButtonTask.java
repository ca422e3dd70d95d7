/*
 * UI-thread step that installs a freshly loaded image list into the detail screen. It stores the
 * list, builds a new grid adapter, sets the title, and updates the import button from the
 * selection count.
 */
package com.renreria.tinyscanfree;

import android.support.v4.content.ContextCompat;

import com.easyinc.scanner.R;
import com.example.localalbum.common.AlbumManager;

import java.util.List;

class UpdateImportButtonTask implements Runnable{
	final LoadListTask task;
	final List items;
	UpdateImportButtonTask(LoadListTask loadListTask,List list)
	{
		this.task=loadListTask;
		this.items=list;
	}
			@Override
			public void run() {
				// A null list leaves the screen as it was.
				if (items != null) {								
					task.activity.images = items;
					LocalAlbumDetailActivity.ImageAdapter adapter=task.activity.new ImageAdapter(task.activity,items);
					task.activity.titleView.setText(task.activity.folderName);
					task.activity.imageGrid.setAdapter(adapter);
					// The count adds this screen's selections to the album manager's selected
					// count. With 2 and 3 selected, the button shows "(5)" in the active colour
					// and is enabled. With 0 selected, it shows "(0)" in the light colour and is
					// disabled.
					if ((task.activity.selectedImages.size()+AlbumManager.getInstance().getSelectedCount())>0) {
						task.activity.saveButton.setText(task.activity.getResources().getString(R.string.import1)+"("+(task.activity.selectedImages.size()+AlbumManager.getInstance().getSelectedCount())+")");
						task.activity.saveButton.setTextColor(ContextCompat.getColor(task.activity.context, R.color.dragclick));
						task.activity.saveButton.setEnabled(true);
					}else {
						task.activity.saveButton.setText(task.activity.getResources().getString(R.string.import1)+"(0)");
						task.activity.saveButton.setTextColor(ContextCompat.getColor(task.activity.context, R.color.light));
						task.activity.saveButton.setEnabled(false);
					}
				}
			}

}
