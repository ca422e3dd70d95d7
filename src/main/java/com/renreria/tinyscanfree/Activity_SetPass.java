/*
 * Collects a new passcode through an EditText backed by four line and four point images, with a
 * hint that switches to the re-enter prompt once isConfirm is set. Any touch on the window
 * refocuses the field and raises the soft keyboard, while a TextWatcher attached in onCreate
 * receives the typing. The entered text, stored password and confirm stage are saved in
 * onSaveInstanceState and read back in onCreate, so a recreated screen resumes at the same step.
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

public class Activity_SetPass extends BaseActivity
{
    private LinearLayout passLayout;
    ImageView passLine1, passLine2, passLine3, passLine4, passPoint1,
            passPoint2, passPoint3, passPoint4;
    EditText passwordEdit;
    TextView hintText;
    String password;
    boolean isConfirm = false;
    SharedPreferences prefs;

    Context context;
    MyApplication app;
    
    /**
     * Consumes every touch: super is never called and true is returned, so no touch is dispatched
     * to the views; each one refocuses passwordEdit and asks InputMethodManager to show the
     * keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        passwordEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(passwordEdit, 0);
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        app = MyApplication.from(context);
        MyApplication.activities.add(this);
        if(!app.isTablet())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Portrait is requested above on phones; the landscape layout is used whenever the
        // configuration reports landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            setContentView(R.layout.actiivty_password);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setContentView(R.layout.activity_password2);
        }
        // Mode 0 is Context.MODE_PRIVATE; the same preferences file name is used by the other
        // screens here.
        prefs = getSharedPreferences("SimpleScannerPro", 0);
        passLine1 = (ImageView) findViewById(R.id.passwordline1);
        passLine2 = (ImageView) findViewById(R.id.passwordline2);
        passLine3 = (ImageView) findViewById(R.id.passwordline3);
        passLine4 = (ImageView) findViewById(R.id.passwordline4);

        passPoint1 = (ImageView) findViewById(R.id.passpoint1);
        passPoint2 = (ImageView) findViewById(R.id.passpoint2);
        passPoint3 = (ImageView) findViewById(R.id.passpoint3);
        passPoint4 = (ImageView) findViewById(R.id.passpoint4);

        passwordEdit = (EditText) findViewById(R.id.passedit);

        hintText = (TextView) findViewById(R.id.passtext);
        hintText.setText(R.string.setyourpasscode);

        passLayout = (LinearLayout) findViewById(R.id.passlinear);
        passLayout.setOnTouchListener(new SetPassTouchListener(this));
        
        // Cleared before the watcher is attached, so this reset does not reach it; the restore
        // below runs after attaching, so its setText does fire the watcher.
        passwordEdit.setText("");
        passwordEdit.requestFocus();
        passwordEdit.addTextChangedListener(new SetPassTextWatcher(this));

        // Non-null only after recreation; isConfirm chooses the hint so a second-entry step keeps
        // its prompt.
        if (savedInstanceState != null)
        {
            String text = savedInstanceState.getString("text");
            passwordEdit.setText(text);
            isConfirm = savedInstanceState.getBoolean("isConfirm");
            if (isConfirm)
            {
                hintText.setText(R.string.reenteryourpasscode);
            }
            password = savedInstanceState.getString("password");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean bUsed = false;
        switch (keyCode) 
        {
        case KeyEvent.KEYCODE_BACK:
            // Back always closes the screen, whatever step it is on.
            finish();
            bUsed = true;
            break;
        }
        return bUsed || super.onKeyDown(keyCode, event);
    }
    
    /**
     * Keys "text", "password" and "isConfirm" must match the reads in onCreate; password stays
     * null until something assigns it, and the Bundle keeps that null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        outState.putString("text", passwordEdit.getText().toString());
        outState.putString("password", password);
        outState.putBoolean("isConfirm", isConfirm);
    }
}
