package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

/**
 * A long press shows the "delete" label as a toast.
 */
class DeleteLongClickListener implements android.view.View.OnLongClickListener{
	
	final Activity_Main mainActivity;
	
	DeleteLongClickListener(Activity_Main mainActivity){
		this.mainActivity = mainActivity;
	}

	@Override
	public boolean onLongClick(View arg0) {
		Toast.makeText(mainActivity.context, mainActivity.getResources().getString(R.string.delete), Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so no click, and no delete, follows on release.
		return true;
	}

}
