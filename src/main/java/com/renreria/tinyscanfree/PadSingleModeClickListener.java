package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

/**
 * Switches the camera screen back to single mode, saves the choice and updates the mode icons.
 */
class PadSingleModeClickListener implements View.OnClickListener {
	final Activity_PadCamera camera;
	PadSingleModeClickListener(Activity_PadCamera i)
	{
		camera=i;
	}
	@Override
	public void onClick(View v) {
		// Nothing happens unless batch mode is on. The value stored under "current_singlemode" is
		// batchMode, which is false here.
		if(camera.batchMode){
			camera.batchMode=false;
			
			camera.editor.putBoolean("current_singlemode",camera.batchMode);
			camera.editor.commit();
		
			camera.singleModeIcon.setImageResource(R.drawable.ic_capture_single_on);
			camera.batchModeIcon.setImageResource(R.drawable.ic_capture_batch_off);
			
			Toast.makeText(camera.context, camera.getResources().getString(R.string.singlemodel), Toast.LENGTH_SHORT).show();
		}

	}

}
