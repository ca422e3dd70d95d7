/*
 * Closes the photo list screen on click by calling finish(); no other step runs.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class ListPhotosCancelListener implements android.view.View.OnClickListener {
	
	final Activity_ListPhotos listActivity;

	ListPhotosCancelListener(Activity_ListPhotos listActivity){
		this.listActivity = listActivity;
	}
	@Override
	public void onClick(View v) {

		listActivity.finish();
	}

}
