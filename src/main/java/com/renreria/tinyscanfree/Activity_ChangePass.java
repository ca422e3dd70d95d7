/*
 * Screen for turning a passcode on or off and for reaching the change-passcode action. onCreate
 * reads the boolean "isSetPass" from the private preferences file "SimpleScannerPro" and uses it
 * to set the toggle row's label and the change row's text color. The row and back-button listeners
 * are each constructed with this activity. Results that come back with request code 1 or 2 rewrite
 * "isSetPass" through the same editor and repaint those two views, so the stored flag and the
 * screen stay in step.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easyinc.scanner.R;

public class Activity_ChangePass extends BaseActivity {

	MyApplication app;
	/**
	 * One listener instance serves both rows, so both get the same touch feedback.
	 */
	View.OnTouchListener touchListener = new GreyHighlightTouchListener(this);
	RelativeLayout turnLayout;
	RelativeLayout changeLayout;
	TextView turnText;
	TextView changeText;
	ImageView backButton;

	/**
	 * Text color of the change row: colorOn while a passcode is set, colorOff while none is.
	 */
	ColorStateList colorOn;
	ColorStateList colorOff;
	
	Context context;
	
	SharedPreferences prefs;
	/**
	 * Kept as a field so onActivityResult can reuse the editor created in onCreate; each commit
	 * writes synchronously.
	 */
	SharedPreferences.Editor prefsEditor;
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
		MyApplication.activities.add(this);
		context = this;
		app = MyApplication.from(context);
		// Portrait is locked only when isTablet is false; otherwise rotation follows the device.
		if (!app.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		setContentView(R.layout.activity_changepass);
		
		Resources res = getBaseContext().getResources();
		colorOn = res.getColorStateList(R.color.passon);
		colorOff = res.getColorStateList(R.color.passoff);
		
		turnText = (TextView) findViewById(R.id.changepass_turn);
		changeText = (TextView) findViewById(R.id.changepass_change);
		turnLayout = (RelativeLayout) findViewById(R.id.changepass_layout2);
		changeLayout = (RelativeLayout) findViewById(R.id.changepass_layout3);
		turnLayout.setOnTouchListener(touchListener);
		changeLayout.setOnTouchListener(touchListener);
		
		prefs = getSharedPreferences("SimpleScannerPro", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// A missing key reads as false, so on first run the toggle offers to turn the passcode on
		// and the change row uses colorOff.
		boolean isSetPass = prefs.getBoolean("isSetPass", false);
		if(isSetPass){
			turnText.setText(getResources().getString(R.string.turnpasscodeoff));
			changeText.setTextColor(colorOn);
		}else{
			turnText.setText(getResources().getString(R.string.turnpasscodeon));
			changeText.setTextColor(colorOff);
		}
		
		turnLayout.setOnClickListener(new PassChangeClickListener(this));
		changeLayout.setOnClickListener(new ResetPassClickListener(this));
		
		backButton = (ImageView) findViewById(R.id.changepass_back);
		backButton.setOnClickListener(new ChangePassFinishListener(this));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1, only result code 1 clears the flag; any other code sets it. For example,
        // RESULT_CANCELED (0) and RESULT_OK (-1) both leave isSetPass true.
        if (requestCode == 1){
            if (resultCode == 1){
            	prefsEditor.putBoolean("isSetPass", false);
            	prefsEditor.commit();
            	turnText.setText(getResources().getString(R.string.turnpasscodeon));
        		changeText.setTextColor(colorOff);
            }else{
            	prefsEditor.putBoolean("isSetPass", true);
            	prefsEditor.commit();
            	turnText.setText(getResources().getString(R.string.turnpasscodeoff));
        		changeText.setTextColor(colorOn);
            }
        }else if(requestCode == 2){
        	// Request 2 is the reverse: result code 1 sets the flag and every other code clears
        	// it. Any other request code changes nothing.
        	if(resultCode == 1){
        		prefsEditor.putBoolean("isSetPass", true);
        		prefsEditor.commit();
        		turnText.setText(getResources().getString(R.string.turnpasscodeoff));
        		changeText.setTextColor(colorOn);
        	}else{
        		prefsEditor.putBoolean("isSetPass", false);
        		prefsEditor.commit();
        		turnText.setText(getResources().getString(R.string.turnpasscodeon));
        		changeText.setTextColor(colorOff);
        	}
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
    	// Back finishes the activity without calling super, and returning true marks the key as
    	// consumed.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {                        
            finish();    
            result = true;
        } else {
           	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
		
}
