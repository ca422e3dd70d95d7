/*
 * Passcode lock screen, built much like the close-passcode screen. Each edit goes to a
 * HomePasscodeWatcher, which has the stored password read from the "SimpleScannerPro" preferences.
 * Creating the screen clears the app's unsaved-changes flag. Every touch is spent refocusing the
 * field and showing the keyboard, and typed text survives recreation. Back leaves this screen in
 * place and sends the user to the device home screen.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

public class Activity_HomeBack extends BaseActivity {

	@SuppressLint("HandlerLeak")
	Handler handler = new HomeBackHandler(Activity_HomeBack.this);
			
	ImageView passwordLine1,	passwordLine2, passwordLine3, passwordLine4,
	passPoint1,	passPoint2, passPoint3, passPoint4;
	EditText passEdit;
	private SharedPreferences prefs;
	String password;
	Context context;
	MyApplication app;
	private LinearLayout passLayout;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 passEdit.requestFocus();
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.showSoftInput(passEdit, 0);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.activities.add(this);
		context = this;
		app = MyApplication.from(context);
		// Phones stay in portrait, while tablets may rotate and use the landscape layout.
		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Both layouts must expose the same ids used by the lookups below.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			setContentView(R.layout.actiivty_password);
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			setContentView(R.layout.activity_password2);
		}
		
		// The unsaved-changes flag is cleared every time this passcode screen is created.
		app.setUnsavedChanges(false);

		prefs = this.getSharedPreferences("SimpleScannerPro",Context.MODE_PRIVATE);
		password = prefs.getString("password", "");
		
		passwordLine1 = (ImageView) findViewById(R.id.passwordline1);
		passwordLine2 = (ImageView) findViewById(R.id.passwordline2);
		passwordLine3 = (ImageView) findViewById(R.id.passwordline3);
		passwordLine4 = (ImageView) findViewById(R.id.passwordline4);
		passPoint1 = (ImageView) findViewById(R.id.passpoint1);
		passPoint2 = (ImageView) findViewById(R.id.passpoint2);
		passPoint3 = (ImageView) findViewById(R.id.passpoint3);
		passPoint4 = (ImageView) findViewById(R.id.passpoint4);
		
		passEdit = (EditText) findViewById(R.id.passedit);
		passLayout = (LinearLayout)findViewById(R.id.passlinear);
		passLayout.setOnTouchListener(new HomeBackFocusTouchListener(Activity_HomeBack.this));
		
		// Cleared before the watcher is attached, so this reset is not reported. Text restored
		// from the bundle is set after attaching, so it is reported.
		passEdit.setText("");
		passEdit.requestFocus();
		passEdit.addTextChangedListener(new HomePasscodeWatcher(Activity_HomeBack.this));
		
		if(savedInstanceState != null){
			String text = savedInstanceState.getString("text");
			passEdit.setText(text);
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen instead of finishing. This activity stays at the top of its
		// task, so bringing the app back shows the passcode screen again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mHomeIntent = new Intent();
			mHomeIntent.setAction(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
			mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mHomeIntent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the partial passcode under "text", which onCreate reads back on recreation.
		outState.putString("text", passEdit.getText().toString());
	}

}
