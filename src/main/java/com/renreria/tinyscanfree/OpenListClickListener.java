/*
 * Closes the owner's popup and opens Activity_ListPhotos for the current folder, passing the
 * folder name, folder path, root path and photo list. It waits for a result under request code 0.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

class OpenListClickListener implements View.OnClickListener {
	final Activity_EditPhoto owner;

	OpenListClickListener(Activity_EditPhoto a_EditPhoto) {
		owner=a_EditPhoto;
	}

	@Override
	public void onClick(View v) {
		if (owner.popupWindow != null && owner.popupWindow.isShowing())
			owner.popupWindow.dismiss();
		// Cleared even when no popup was showing, so later checks find none.
		owner.popupWindow = null;
		Intent intent = new Intent(owner.context, Activity_ListPhotos.class);
		intent.putExtra("folder_name",
				owner.preferences.getString("folder_name", ""));
		intent.putExtra("photo_path",
				owner.preferences.getString("folder_path", ""));
		intent.putExtra("folder_root_path", owner.preferences.getString(
				"folder_root_path", ""));
		intent.putExtra("mlist", owner.photoList);
		owner.startActivityForResult(intent, 0);
	}

}
