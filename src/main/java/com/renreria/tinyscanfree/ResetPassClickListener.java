/*
 * Starts the reset-passcode screen with request code 3, but only when the saved isSetPass flag is
 * true. With no passcode set, the click does nothing.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

class ResetPassClickListener implements View.OnClickListener{
	final Activity_ChangePass activity;
	ResetPassClickListener(Activity_ChangePass activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.prefs.getBoolean("isSetPass", false)){
			Intent intent=new Intent(activity.context, Activity_ResetPass.class);
			activity.startActivityForResult(intent, 3);
		}
	}
}
