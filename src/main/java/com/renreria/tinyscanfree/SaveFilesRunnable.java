/*
 * Does the slow part of saving the photo list on the thread that SaveFolderClickListener starts.
 * For each file queued in photoItems, it deletes the file, its cache entry and its matching .txt
 * file. If the order changed, it renumbers the remaining photos in list order and recaches their
 * thumbnails. It ends by posting to the screen's handler: 0 if the folder still holds files, or 2
 * after deleting the folder when it is empty.
 */
package com.renreria.tinyscanfree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;

import java.io.File;

class SaveFilesRunnable implements Runnable {
	
	final SaveFolderClickListener saver;
	
	SaveFilesRunnable(SaveFolderClickListener saver){
		this.saver = saver;
	}
	

	@Override
	public void run() {
		String newname;
		saver.listActivity.app.setPhotosChanged(true);
		
		saver.listActivity.deletePdfFiles();
		
		//delete the files which should be deleted
		for ( int j = 0; j < Activity_ListPhotos.photoItems.size(); j++){
			File pathFile = new File(Activity_ListPhotos.photoItems.get(j).getPath());
			if(pathFile.exists()) {
				if(saver.listActivity.app.getCachedBitmap(pathFile.getPath())!=null){
					saver.listActivity.app.getBitmapCache().remove(pathFile.getPath());
				}
				pathFile.delete();
			}
			
			// The text file shares the photo's path up to the last dot, so a/p007.jpg maps to
			// a/p007.txt. A path with no dot throws here.
			String derivativePath = Activity_ListPhotos.photoItems.get(j).getPath().substring(0,Activity_ListPhotos.photoItems.get(j).getPath().lastIndexOf("."))+".txt";
			File derivativeFile = new File(derivativePath);
			if(derivativeFile.exists()){
				derivativeFile.delete();
			}
		}
		
		//rename the remaining photos by their index
		if(saver.listActivity.app.isOrderChanged() ){
			
			
			saver.listActivity.app.setOrderChanged(false);
			
			for(int i = 0; i < Activity_ListPhotos.photos.size(); i++){
				File source = new File(Activity_ListPhotos.photos.get(i).getPath());
				saver.listActivity.app.getBitmapCache().remove(Activity_ListPhotos.photos.get(i).getPath());
				// Every photo first moves to a .temp name, so a swap such as 000 and 001 never
				// renames onto a file that still exists.
				source.renameTo(new File(Activity_ListPhotos.photos.get(i).getPath()+ ".temp"));
			}
			
			saver.listActivity.app.clearBitmapCache();
			
			for(int i =0 ; i < Activity_ListPhotos.photos.size(); i++){
				File tempFile = new File(Activity_ListPhotos.photos.get(i).getPath()+ ".temp");
				String pageNumber = i < 10 ? "00" + i : i < 100 ? "0" + i : "" + i;
				// The first 15 characters of the temp name are kept, then a three-digit index and
				// .jpg are added. For example, index 7 gives 007; from index 1000 the index has
				// four digits.
				newname = tempFile.getName().substring(0,15)+ pageNumber +".jpg";
				File endFile = new File(saver.listActivity.photoPath + "/" + newname);
				tempFile.renameTo(endFile);
				
				saver.listActivity.bitmap = null;
				saver.listActivity.bitmap = BitmapUtils.decodeSampledFile(endFile.getPath(), 300, 400);
	    		BitmapDrawable valueDrawable = null;
	    		if(AppUtils.isHoneycombOrLater()){
	    			 valueDrawable = new BitmapDrawable(saver.listActivity.context.getResources(), saver.listActivity.bitmap);
	    		}else{
	    			 valueDrawable = new RecyclingBitmapDrawable(saver.listActivity.context.getResources(), saver.listActivity.bitmap);
	    		}
	    		
	    		saver.listActivity.app.cacheBitmap(endFile.getPath(), valueDrawable);
			}
    	}
		
		File file = new File(saver.listActivity.photoPath);
		if (file.list().length > 0) {
			Message msg = new Message();
			msg.what = 0;
			saver.listActivity.handler.sendMessage(msg);
		} 
		
		else {
			file.delete();
			Message msg = new Message();
			msg.what = 2;
			saver.listActivity.handler.sendMessage(msg);
		}
	}

}
