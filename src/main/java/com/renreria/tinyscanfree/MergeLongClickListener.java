/*
 * Shows the merge label as a short toast on a long press and returns false, so the long press is
 * not reported as consumed.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

class MergeLongClickListener implements View.OnLongClickListener {
	final Activity_Main activity;
	
	MergeLongClickListener(Activity_Main activity) {
		this.activity = activity;
	}

	public boolean onLongClick(View v) {
		Toast.makeText(activity.context,
				activity.getResources().getString(R.string.merge),
				Toast.LENGTH_SHORT).show();
		return false;
	}
}
