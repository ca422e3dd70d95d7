package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

/**
 * Switches the camera screen into batch mode, saves the choice in preferences and updates the mode
 * icons.
 */
class PadBatchModeClickListener implements View.OnClickListener {
	final Activity_PadCamera camera;
	PadBatchModeClickListener(Activity_PadCamera i)
	{
		camera=i;
	}
	@Override
	public void onClick(View v) {
		if(!camera.batchMode){
			// Nothing happens when batch mode is already on. The tip appears only the first time,
			// because "tips_batchMode1" defaults to true and is then committed as false.
			camera.batchMode=true;
			if(camera.prefs.getBoolean("tips_batchMode1", true)){
				camera.editor.putBoolean("tips_batchMode1", false);
				camera.editor.commit();
				camera.showBatchTip();
			}
		
			// The value written under "current_singlemode" is batchMode, which is true here.
			camera.editor.putBoolean("current_singlemode",camera.batchMode);
			camera.editor.commit();
	
			camera.singleModeIcon.setImageResource(R.drawable.ic_capture_single_off);
			camera.batchModeIcon.setImageResource(R.drawable.ic_capture_batch_on);
			
			Toast.makeText(camera.context, camera.getResources().getString(R.string.batchmodel), Toast.LENGTH_SHORT).show();
		}
	}

}
