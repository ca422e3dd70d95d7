/*
 * Chooses the passcode screen from the saved isSetPass flag. If a passcode is set, it starts the
 * verification screen with request code 1; otherwise it starts the set-passcode screen with
 * request code 2.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.view.View;

class PassChangeClickListener implements View.OnClickListener{
	final Activity_ChangePass activity;
	PassChangeClickListener(Activity_ChangePass activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.prefs.getBoolean("isSetPass", false)){
			Intent intent=new Intent(activity.context, Activity_ClosePass.class);
			activity.startActivityForResult(intent, 1);
		}else{
			Intent intent=new Intent(activity.context,Activity_SetPass.class);
			activity.startActivityForResult(intent, 2);
		}
	}
}
