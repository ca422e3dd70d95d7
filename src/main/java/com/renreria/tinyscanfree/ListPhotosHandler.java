/*
 * Handles the results of work on the photo list screen. Messages 0 and 2 come from the save path.
 * Each clears the deleting flag, dismisses the progress dialog, empties photoItems and finishes
 * the screen with result code 1 (the folder still has files) or 2 (the emptied folder was
 * deleted). Message 1 rebuilds the grid adapter from the shared photos list, sized to the screen.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.renreria.drawViews.PhotoGridAdapter;

class ListPhotosHandler extends Handler {
			
	final Activity_ListPhotos listActivity;
	
	ListPhotosHandler(Activity_ListPhotos listActivity){
		this.listActivity = listActivity;
	}
	
	

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
	
			listActivity.deleting = false;
			if (listActivity.progressDialog != null && listActivity.progressDialog.isShowing()) {
				listActivity.progressDialog.dismiss();
			}

			// The reference is dropped even when the dialog was not showing, so later null checks
			// see no dialog.
			listActivity.progressDialog = null;

			Intent intent2 = new Intent(listActivity, Activity_EditPhoto.class);			
			// photoItems is static and outlives the screen, so it is emptied here; otherwise the
			// next save would process the same items again.
			Activity_ListPhotos.photoItems.clear();
			listActivity.setResult(1, intent2);
			listActivity.finish();
			break;
		case 1:

			if (listActivity.progressDialog != null && listActivity.progressDialog.isShowing()) {
				listActivity.progressDialog.dismiss();
			}

			listActivity.progressDialog = null;

			DisplayMetrics dm2 = new DisplayMetrics();
			listActivity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
			listActivity.adapter = new PhotoGridAdapter(listActivity.context, Activity_ListPhotos.photos, dm2.widthPixels, dm2.heightPixels);
			listActivity.gridView.setAdapter(listActivity.adapter);
			break;
		case 2:
			listActivity.deleting = false;
			if (listActivity.progressDialog != null && listActivity.progressDialog.isShowing()) {
				listActivity.progressDialog.dismiss();
			}

			listActivity.progressDialog = null;

			Intent intent21 = new Intent(listActivity, Activity_EditPhoto.class);
			Activity_ListPhotos.photoItems.clear();
			listActivity.setResult(2, intent21);
			listActivity.finish();
			break;
		}
		super.handleMessage(msg);
	}

}
