/*
 * Shows the R.string.upload text as a short toast on a long press. Returning false leaves the
 * press unconsumed, so a normal click can still follow on release.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

class UploadLongClickListener implements android.view.View.OnLongClickListener{
	
	final Activity_Main mainActivity;
	
	UploadLongClickListener(Activity_Main mainActivity){
		this.mainActivity = mainActivity;
	}

	@Override
	public boolean onLongClick(View arg0) {
		Toast.makeText(mainActivity.context, mainActivity.getResources().getString(R.string.upload), Toast.LENGTH_SHORT).show();
		return false;
	}

}
