package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;

import com.data.model.PhotoItem;
import com.easyinc.scanner.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Saves the folder. It renames the folder if its name was edited, fixes up the photo paths and
 * cache keys, and then deletes or reorders files when needed.
 */
class SaveFolderClickListener implements android.view.View.OnClickListener {
	
	final Activity_ListPhotos listActivity;

	SaveFolderClickListener(Activity_ListPhotos listActivity){
		this.listActivity = listActivity;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {

		// A save already running on the background thread makes further clicks do nothing.
		if (listActivity.deleting) {

			return;
		}
		
		if (Activity_ListPhotos.photoNumEdit.getText().toString().equals(listActivity.folderName)) {
			listActivity.nameChanged = false;
		}

		else {
			listActivity.nameChanged = true;
			File tempFile = new File(listActivity.photoPath);

			// A name made only of whitespace is rejected with a toast, and the save stops there.
			if (Activity_ListPhotos.photoNumEdit.getText().toString().trim().equals("")) {
				listActivity.postToUi(listActivity.getResources().getString(R.string.filemamecouldbeempty));
				return;
			}

			else {
				String typedName = "";
				String folderName = "";
				File finalFolder = null;

				folderName = Activity_ListPhotos.photoNumEdit.getText().toString();
				typedName = Activity_ListPhotos.photoNumEdit.getText().toString();

				// An existing folder with the same name is rejected before any rename takes place.
				if (listActivity.hasDuplicateName(folderName)) {
					listActivity.postToUi(listActivity.getResources().getString(R.string.filealreadyexists));
					return;
				}

				else {
					if (!listActivity.isValidFileName(folderName)) {
						// replace characters not allowed in file names and add a timestamp
						Timestamp date = new Timestamp(System.currentTimeMillis());
						// For example, 14:03:05 on a given day formats as yyyyMMddHHmmss, a
						// 14-digit stamp; Locale.US keeps the digits ASCII.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
						String ID = sdf.format(date);

						// Each of * / \ " : ? | < > becomes '-'. For example, "a:b" becomes "a-b-"
						// followed by the timestamp.
						folderName = typedName.replaceAll("([*/\\\\\":?|<>])", "-") + "-" + ID;
						listActivity.saveRename(folderName, typedName);
					}

					finalFolder = new File(listActivity.rootPath + folderName);
					// The rename result is not checked, so the preferences and paths below are
					// updated even if the move failed.
					if (tempFile.exists()) {
						tempFile.renameTo(finalFolder);
					}

					listActivity.prefsEditor.putString("folder_path", finalFolder.getPath());
					listActivity.prefsEditor.putString("folder_name", listActivity.getShowName(finalFolder.getName()));
					listActivity.prefsEditor.commit();
					
					listActivity.photoPath = finalFolder.getPath();
					
					// Cache entries are moved to each photo's new path and the photo path is
					// rewritten, so thumbnails are found again after the rename.
					if(Activity_ListPhotos.photos != null){
						for(PhotoItem pi: Activity_ListPhotos.photos){					
							BitmapDrawable value = listActivity.app.getCachedBitmap(pi.getPath());
							listActivity.app.getBitmapCache().remove(pi.getPath());
							int slash = pi.getPath().lastIndexOf("/");
							listActivity.app.cacheBitmap(listActivity.rootPath + folderName + "/" + pi.getPath().substring(slash+1, pi.getPath().length()), value);

							pi.setPath(listActivity.rootPath + folderName + "/" + pi.getPath().substring(slash+1, pi.getPath().length()));
							
						}
					}
					
				}
			}

		}

		// This runs again for the photos already rewritten above. It is also the only pass that
		// updates photoItems, so deletion later targets files inside the renamed folder.
		if (listActivity.nameChanged) {
			if(Activity_ListPhotos.photos != null){
				for(PhotoItem mp: Activity_ListPhotos.photos){
					int slash = mp.getPath().lastIndexOf("/") ;
					mp.setPath(listActivity.photoPath + "/" + mp.getPath().substring(slash+1, mp.getPath().length()));			
				}
			}

			for(PhotoItem mp: Activity_ListPhotos.photoItems){
				int slash = mp.getPath().lastIndexOf("/") ;
				mp.setPath(listActivity.photoPath + "/" + mp.getPath().substring(slash+1, mp.getPath().length()));
			}

			
			listActivity.deletePdfFiles();
			listActivity.app.setPhotosChanged(true);
		}
		
		if (Activity_ListPhotos.photoItems != null) {
			// With no reorder and nothing deleted, no file work is needed; the screen closes
			// through the handler only when the name changed.
			if (!listActivity.app.isOrderChanged() && !(Activity_ListPhotos.photoItems.size() > 0)){
				if (listActivity.nameChanged) {
					Message msg2 = new Message();
					msg2.what = 0;
					listActivity.handler.sendMessage(msg2);
				}
				
				else
					listActivity.finish();								
			} 
			
			else {
				// Deleting and renumbering run off the UI thread behind a progress dialog; the
				// runnable posts back to the handler when it is done. deleting is set before the
				// thread starts, so a second click cannot start another.
				listActivity.progressDialog = ProgressDialog.show(listActivity.context, null, listActivity.getResources().getString(R.string.save));
				listActivity.deleting = true;
				new Thread(new SaveFilesRunnable(this)).start();
			}
					
		} 

	}

	
}
