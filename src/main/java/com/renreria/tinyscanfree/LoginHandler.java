/*
 * Handles message 0, which LoginPasscodeWatcher posts after a correct passcode. It opens the main
 * screen and then finishes login, so the login screen is gone from the back stack.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	final Activity_Login  loginActivity;
	
	LoginHandler(Activity_Login loginActivity){
		this.loginActivity = loginActivity;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{

		switch (msg.what) 
		{
		case 0:
			Intent intent1 = new Intent(loginActivity.context,
					Activity_Main.class);
			loginActivity.startActivity(intent1);
			loginActivity.finish();
			break;
		}
	}

}
