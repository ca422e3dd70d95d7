/*
 * Any click on the attached view opens the main activity's purchase dialog.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class UpgradeClickListener implements View.OnClickListener {
	final Activity_Main activity;
	
	UpgradeClickListener(Activity_Main a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.showPurchaseDialog();
	}
}
