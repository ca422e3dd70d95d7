/*
 * Closes the main screen for any button of the dialog it is set on. The which argument is ignored.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

class MainExitDialogListener implements DialogInterface.OnClickListener {

	final Activity_Main mainActivity;
	
	MainExitDialogListener(Activity_Main mainActivity){
		
		this.mainActivity = mainActivity;
	}
	
	 @Override
	 public void onClick(DialogInterface dialog, int which) 
	 {
		 mainActivity.finish();
	 }
}
