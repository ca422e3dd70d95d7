/*
 * Changes the stored passcode in stages: check the old code, enter a new one, then enter it again
 * to confirm. The stage lives in isOldCorrect and isConfirm, and the hint text names it. Edits go
 * to ResetPassTextWatcher, built with this activity, while savedPassword is read once from the
 * "password" preference. Typed text, both flags and, while confirming, the pending new code are
 * saved across recreation and restored in onCreate.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easyinc.scanner.R;

public class Activity_ResetPass extends BaseActivity {

    EditText passwordEdit;
    ImageView passwordLine1,passwordLine2,passwordLine3,passwordLine4,passPoint1,passPoint2,passPoint3,passPoint4;
    TextView hintText;
    String savedPassword;
    boolean isConfirm =false;
    boolean isOldCorrect =false;
    String newPassword;
    MyApplication app;
    Context context;
    SharedPreferences prefs;
    private LinearLayout passwordLayout;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        passwordEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordEdit, 0);
        return true;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context= this;
        MyApplication.activities.add(this);
        app=MyApplication.from(context);
        if (!app.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Picks the portrait or landscape layout from the current orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.actiivty_password);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_password2);
        }
        prefs = getSharedPreferences("SimpleScannerPro", MODE_PRIVATE);
        savedPassword= prefs.getString("password","");
        passwordLine1= (ImageView)findViewById(R.id.passwordline1);
        passwordLine2= (ImageView)findViewById(R.id.passwordline2);
        passwordLine3= (ImageView)findViewById(R.id.passwordline3);
        passwordLine4= (ImageView)findViewById(R.id.passwordline4);

        passPoint1= (ImageView)findViewById(R.id.passpoint1);
        passPoint2= (ImageView)findViewById(R.id.passpoint2);
        passPoint3= (ImageView)findViewById(R.id.passpoint3);
        passPoint4= (ImageView)findViewById(R.id.passpoint4);
        passwordEdit=(EditText)findViewById(R.id.passedit);
        hintText=(TextView)findViewById(R.id.passtext);
        hintText.setText(R.string.entertyouoldpasscode);

        passwordLayout = (LinearLayout)findViewById(R.id.passlinear);
        passwordLayout.setOnTouchListener(new ResetPassFocusTouchListener(this));

        // The field is cleared before the watcher is attached, so this clear does not reach it.
        // The restore below runs after attaching, so the watcher sees the restored text.
        passwordEdit.setText("");

        passwordEdit.requestFocus();

        passwordEdit.addTextChangedListener(new ResetPassTextWatcher(this));

        if(savedInstanceState!=null){
            String savedtext = savedInstanceState.getString("text");
            passwordEdit.setText(savedtext);
            isConfirm=savedInstanceState.getBoolean("isConfirm");
            isOldCorrect=savedInstanceState.getBoolean("isOldCorrect");
            // Confirm is checked first because it is the later stage. Only that stage also
            // restores the pending new passcode.
            if (isConfirm){
                hintText.setText(R.string.reenteryourpasscode);
                newPassword=savedInstanceState.getString("newpass");
            }else if(isOldCorrect){
                hintText.setText(R.string.enteryournewpasscode);
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", passwordEdit.getText().toString());
        outState.putBoolean("isConfirm",isConfirm);
        outState.putBoolean("isOldCorrect",isOldCorrect);
        // The pending passcode is saved only in the confirm stage, matching what onCreate
        // restores.
        if (isConfirm){
            outState.putString("newpass",newPassword);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
