/*
 * Handles the message posted after a correct passcode on the home-back screen. Message 0 clears
 * the passcode requirement and then closes that screen.
 */
package com.renreria.tinyscanfree;

import android.os.Handler;
import android.os.Message;

class HomeBackHandler extends Handler {
	
	final Activity_HomeBack homeActivity;
	
	HomeBackHandler(Activity_HomeBack homeActivity){
		this.homeActivity = homeActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			homeActivity.app.setPasscodeRequired(false);

			homeActivity.finish();
			break;
		}
	}

	
}
