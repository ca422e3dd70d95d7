/*
 * Handler on the save activity that finishes the save flow when the background writer sends
 * message 0. It updates the rating and file-count preferences, hides the progress bar and clears
 * the busy flag. It then broadcasts "ExitApp", finishes the detect, process and camera-preview
 * activities that are still running, opens the photo editor and finishes the save activity.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class SavePhotoHandler extends Handler
{
final Activity_SavePhoto owner;
SavePhotoHandler(Activity_SavePhoto owner)
{
	this.owner = owner;
}
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 0:
			long date=owner.prefs.getLong("time",0); //Ask for rating in next week
			// A stored "time" of 0 means none was saved, so the rating check is skipped.
			if(owner.prefs.getLong("time", 0)!=0)
			{
				long currenttime=System.currentTimeMillis();
				// The threshold 7*24*3600*1000 is 604,800,000 ms, which fits in an int. For
				// example, 2 days elapsed with "ratetime" still 0 sets "canrate".
				if(currenttime-date>7*24*3600*1000||(currenttime-date>1*24*3600*1000&&owner.prefs.getInt("ratetime", 0)==0))
				{
					owner.prefsEditor.putBoolean("canrate", true);
					owner.prefsEditor.commit();
				}
			}
			// "files" grows by one each time a save completes.
			int num = owner.prefs.getInt("files", 0);
			num = num + 1;
			owner.prefsEditor.putInt("files", num);
			owner.prefsEditor.putBoolean("isFirstTakingPictures", true);
			owner.prefsEditor.commit();
			
			owner.progressBar.setVisibility(View.GONE); //Hide progress bar
			owner.busy = false;
			owner.app.setDocumentsChanged(true);
			owner.app.setNeedsRefresh(true);
			//Finish unnecessary previous Activities
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("ExitApp");
			owner.sendBroadcast(broadcastIntent);
			// Each of these activities is finished only if it is not already finishing.
			if (!Activity_Detect.instance.isFinishing())
    		{
    			Activity_Detect.instance.finish();
    		}
			if (!Activity_Process.instance.isFinishing())
    		{
    			Activity_Process.instance.finish();
    		}
    		if (Activity_CameraPreview.instance != null)
    		{
	    		if (!Activity_CameraPreview.instance.isFinishing())
	        	{
	    			Activity_CameraPreview.instance.finish();
	        	}
    		}
    		//Go to edit photo Activity
			owner.app.setDocumentsChanged(true);
			owner.app.setNewPhotoAdded(true);
			Intent i = new Intent(owner.context, Activity_EditPhoto.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			owner.startActivity(i);
			owner.finish();
		}
		// The call to super runs after the switch for every message, including codes other than 0.
		super.handleMessage(msg);
	}
	
}
