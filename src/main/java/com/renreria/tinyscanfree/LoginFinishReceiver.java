/*
 * Closes the login screen whenever a broadcast arrives for this receiver. The intent's action and
 * extras are not read.
 */
package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginFinishReceiver extends BroadcastReceiver {

	
	final Activity_Login loginActivity;
	
	LoginFinishReceiver(Activity_Login loginActivity){
		this.loginActivity = loginActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		loginActivity.finish();
	}

}
