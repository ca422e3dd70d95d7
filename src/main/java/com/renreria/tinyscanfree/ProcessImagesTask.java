/*
 * Background job that decodes each captured page, corrects its orientation, applies the batch
 * filter, saves it through the owner and then opens the photo editor. It first picks the output
 * folder. When the "where" preference is set, pages go straight into the work directory. Otherwise
 * it creates a folder named with the new-document string, adding "(1)", "(2)" and so on when that
 * name exists, and stores its path and name in preferences. A progress update is posted to the UI
 * thread before each page.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.easyinc.scanner.R;

import java.io.File;
import java.io.FileInputStream;

class ProcessImagesTask implements Runnable
{
final ExcessiveActivity owner;
ProcessImagesTask(ExcessiveActivity owner)
{
	this.owner = owner;
}
	@Override
	public void run()
	{
		// x is the index of the current page in getPageNames().
		int x = 0;
		// Both branches start from the work directory, and only the else branch appends a
		// subfolder.
		owner.documentsDir = owner.app.getWorkDirectory();
		if(owner.prefs.getBoolean("where", false))
		{
			owner.documentsDir = owner.app.getWorkDirectory();
		}
		else
		{
			SharedPreferences.Editor editor = owner.prefs.edit();
			// When the plain name already exists on disk, numbered names are tried from 1 upward.
			// For example, if indexOfFile finds "(1)" but returns -1 for "(2)", then "(2)" is
			// used.
			if(new File(owner.documentsDir+"/"+owner.getString(R.string.newdocument)).exists())
			{
				//Find the first free numbered folder name
				int y=1;
				// There is no upper bound, so the loop ends only when indexOfFile returns -1 for a
				// candidate.
				while(true)
				{
					int z=owner.indexOfFile(owner.getString(R.string.newdocument)+"("+y+")");
					if(z==-1)
					{
						owner.documentsDir+="/"+owner.getString(R.string.newdocument)+"("+y+")";
						editor.putString("folder_path", owner.documentsDir);
						editor.putString("folder_name", owner.getString(R.string.newdocument)+"("+y+")");
						break;
					}
					y++;
				}
			}
			else
			{
				owner.documentsDir=owner.documentsDir+"/"+owner.getString(R.string.newdocument);
				editor.putString("folder_path", owner.documentsDir);
				editor.putString("folder_name", owner.getString(R.string.newdocument));
			}
			editor.commit();
			// mkdirs creates the chosen folder along with any missing parent folders.
			new File(owner.documentsDir).mkdirs();
		}
		// getPageNames() is read again on each pass, and x runs from 0 to the page count minus
		// one.
		while (x < owner.app.getPageNames().size())
		{
			// The progress text shows the zero-based index x of the page about to be processed.
			owner.runOnUiThread(new ProgressUpdateTask(this, x));
			Bitmap processedBitmap = null;
			try
			{
				FileInputStream input = new FileInputStream(new File(owner.app.getPageNames().get(x)));
				processedBitmap = BitmapFactory.decodeStream(input);
				input.close();
				// If scaleAndRotate throws, processedBitmap still holds the decoded but
				// untransformed bitmap, and that bitmap is filtered and saved.
				processedBitmap = owner.scaleAndRotate(processedBitmap, owner.getExifRotation(owner.app.getPageNames().get(x)));
			}
			catch (Exception err)
			{
				// Errors are only logged. A page that could not be read or decoded leaves
				// processedBitmap null and is skipped below.
				err.printStackTrace();
			}
			if (processedBitmap != null)
			{
				// Filter codes 0 and 5 select color and codes 2 and 6 select black-and-white, each
				// pair differing only in blur size. Code 3 selects grayscale, and any other code
				// saves the page unfiltered.
				if (owner.app.getBatchFilter() == 0)
				{
					processedBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.color(owner.context, jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize.BLURSIZE_BASE, processedBitmap);
				}
				else if (owner.app.getBatchFilter() == 2)
				{
					processedBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.blackAndWhite(owner.context, jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize.BLURSIZE_BASE, processedBitmap);
				}
				else if (owner.app.getBatchFilter() == 3)
				{
					processedBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.grayscale(owner.context, processedBitmap);
				}
				else if (owner.app.getBatchFilter() == 5)
				{
					processedBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.color(owner.context, jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize.BLURSIZE_BASEY, processedBitmap);
				}
				else if (owner.app.getBatchFilter() == 6)
				{
					processedBitmap = jp.co.cyberagent.android.gpuimage.filter.ImageFilters.blackAndWhite(owner.context, jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize.BLURSIZE_BASEY, processedBitmap);
				}
				// saveBitmap receives the page index x. The bitmap is recycled right after to free
				// its pixels before the next page is decoded.
				owner.saveBitmap(processedBitmap, x);
				processedBitmap.recycle();
			}
			x++;
		}
		// These flags are set once every page has been tried, whether or not any page was saved.
		owner.app.setDocumentsChanged(true);
		owner.app.setNeedsRefresh(true);
		Intent intent = new Intent(owner.context, Activity_EditPhoto.class);
		// The "edit" extra is added only on the path that created a new document folder above.
		if(!owner.prefs.getBoolean("where", false))
		{
			intent.putExtra("edit",true);
		}
		owner.app.setNewPhotoAdded(true);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an editor already in the task by removing the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.startActivity(intent);
		// The "ExitApp" broadcast goes out after the editor is started, and then this activity
		// finishes itself.
		Intent exitIntent = new Intent();
		exitIntent.setAction("ExitApp");
		owner.sendBroadcast(exitIntent);
		owner.finish();
	}
	
}
