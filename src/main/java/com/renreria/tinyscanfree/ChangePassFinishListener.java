/*
 * Click handler that only closes the change-passcode activity it was built with.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class ChangePassFinishListener implements View.OnClickListener{
	final Activity_ChangePass activity;
	ChangePassFinishListener(Activity_ChangePass activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
