/*
 * Shows a lock screen that reads the stored passcode from "SimpleScannerPro" preferences and
 * collects typed digits in a single edit field, with four line and four dot images for display.
 * LoginPasscodeWatcher receives every change to that field. Touches anywhere refocus the field and
 * raise the soft keyboard. The typed text survives a rotation through the saved instance state,
 * and an "ExitLogin" broadcast reaches LoginFinishReceiver while the screen exists.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easyinc.scanner.R;

/**
 * Start-up lock shown when a passcode is set: the right four digits open the main screen.
 */
public class Activity_Login extends BaseActivity {

	@SuppressLint("HandlerLeak")
	Handler handler = new LoginHandler(Activity_Login.this);

	ImageView passLine1, passLine2, passLine3, passLine4,
	passDot1, passDot2, passDot3, passDot4;
	EditText passcodeEdit;
	String passcode;
	Context context;
	MyApplication app;
	private SharedPreferences prefs;
	private LinearLayout passLayout;
	private LoginFinishReceiver loginFinishReceiver;

	/**
	 * Returns true without calling super, so every touch ends here and no view gets it,
	 * passLayout's listener included; a touch only refocuses the field and shows the keyboard.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		passcodeEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(passcodeEdit, 0);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.activities.add(this);
		context = this;
		app = MyApplication.from(context);
		// Phones are held in portrait; a tablet may turn, so the layout below follows the current
		// orientation.
		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Both layouts must declare the same view ids, because the lookups below do not check
		// which layout was set.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.actiivty_password);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_password2);
		}

		prefs = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
		// An empty string when no passcode has been stored.
		passcode = prefs.getString("password", "");

		passLine1 = (ImageView) findViewById(R.id.passwordline1);
		passLine2 = (ImageView) findViewById(R.id.passwordline2);
		passLine3 = (ImageView) findViewById(R.id.passwordline3);
		passLine4 = (ImageView) findViewById(R.id.passwordline4);
		passDot1 = (ImageView) findViewById(R.id.passpoint1);
		passDot2 = (ImageView) findViewById(R.id.passpoint2);
		passDot3 = (ImageView) findViewById(R.id.passpoint3);
		passDot4 = (ImageView) findViewById(R.id.passpoint4);

		passcodeEdit = (EditText) findViewById(R.id.passedit);
		passLayout = (LinearLayout) findViewById(R.id.passlinear);
		passLayout.setOnTouchListener(new LoginTouchListener(Activity_Login.this));

		// Cleared before the watcher is attached, so this reset does not reach it.
		passcodeEdit.setText("");
		passcodeEdit.requestFocus();
		passcodeEdit.addTextChangedListener(new LoginPasscodeWatcher(Activity_Login.this));

		// Runs after the watcher is attached, so restored digits pass through the watcher as if
		// typed.
		if (savedInstanceState != null) {
			String text = savedInstanceState.getString("text");
			passcodeEdit.setText(text);
		}

		// "ExitLogin" is sent when the user leaves the app from the main screen.
		loginFinishReceiver = new LoginFinishReceiver(Activity_Login.this);
		registerReceiver(loginFinishReceiver, new IntentFilter("ExitLogin"));
	}

	/** This screen is the lock itself: coming back to it asks for no second passcode. */
	@Override
	protected void onStart() {
		// Set before super.onStart, so BaseActivity finds no passcode required and does not open
		// Activity_HomeBack over the lock itself.
		MyApplication.from(this).setPasscodeRequired(false);
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the app, not the lock.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Consumed, so the default back handling does not run as well.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the screen is recreated, for example after a rotation.
		outState.putString("text", passcodeEdit.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(loginFinishReceiver);
	}
}
