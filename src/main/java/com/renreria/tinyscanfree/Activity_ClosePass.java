/*
 * Shows a four-digit passcode screen and passes each edit of the passcode field to a
 * ClosePassTextWatcher, along with the stored password read from the "SimpleScannerPro"
 * preferences. Every touch on the window is intercepted and used only to refocus the field and
 * raise the soft keyboard. Typed text survives recreation through the saved-instance bundle, and
 * Back simply closes the screen.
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

public class Activity_ClosePass extends BaseActivity{

    ImageView passwordLine1,	passwordLine2, passwordLine3, passwordLine4,
    passPoint1,	passPoint2, passPoint3, passPoint4;
    TextView passText;
    EditText passwordEdit;
    SharedPreferences prefs;
    LinearLayout passLayout;
    String password;
    MyApplication app;
    Context context;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        passwordEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordEdit, 0);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        MyApplication.activities.add(this);

        app = MyApplication.from(context);
        // Phones are locked to portrait, while tablets follow rotation and so can reach the
        // landscape layout below.
        if (!app.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // The two layouts must share the same view ids, because every findViewById below runs the
        // same way whichever layout was chosen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.actiivty_password);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_password2);
        }

        prefs = this.getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
        // Falls back to an empty string when no password has been stored yet.
        password = prefs.getString("password", "");

        passwordLine1 = (ImageView) findViewById(R.id.passwordline1);
        passwordLine2 = (ImageView) findViewById(R.id.passwordline2);
        passwordLine3 = (ImageView) findViewById(R.id.passwordline3);
        passwordLine4 = (ImageView) findViewById(R.id.passwordline4);
        passPoint1 = (ImageView) findViewById(R.id.passpoint1);
        passPoint2 = (ImageView) findViewById(R.id.passpoint2);
        passPoint3 = (ImageView) findViewById(R.id.passpoint3);
        passPoint4 = (ImageView) findViewById(R.id.passpoint4);

        passwordEdit = (EditText) findViewById(R.id.passedit);
        passText = (TextView) findViewById(R.id.passtext);
        passText.setText(getResources().getString(R.string.enteryourpasscode));
        passLayout = (LinearLayout)findViewById(R.id.passlinear);
        passLayout.setOnTouchListener(new  ClosePassFocusTouchListener(Activity_ClosePass.this));

        // The field is cleared before the watcher is attached, so this reset is never reported to
        // it. The restored text further down is set after attaching, so that text does reach the
        // watcher.
        passwordEdit.setText("");
        passwordEdit.requestFocus();
        passwordEdit.addTextChangedListener(new ClosePassTextWatcher(Activity_ClosePass.this));

        // A non-null bundle means the activity is being recreated. The "text" key is the one
        // written in onSaveInstanceState.
        if (savedInstanceState != null){
            String text = savedInstanceState.getString("text");
            passwordEdit.setText(text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back finishes only this screen and reports the key as handled, so it never goes to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the partly typed passcode so a recreation, such as a rotation on a tablet, can
        // restore it in onCreate.
        outState.putString("text", passwordEdit.getText().toString());
    }
}
