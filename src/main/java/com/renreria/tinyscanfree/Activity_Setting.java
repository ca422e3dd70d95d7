/*
 * Settings screen that shows a title bar with a back button and hosts a SettingsFragment in
 * linearlayout_fragment. Results of activities started from it are passed on to that fragment's
 * handlePasscodeResult.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.easyinc.scanner.R;

public class Activity_Setting extends BaseActivity
{   
    private Context context;
    private SettingsFragment settingsFragment;
    private ImageView backButton;
    private MyApplication app;
    

    /**
     * Only requestCode and resultCode are passed on; the returned Intent is not used.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // settingsFragment can be null after recreation if findFragmentById found nothing, and
        // then the result is dropped.
        if (settingsFragment != null)
        {
        	settingsFragment.handlePasscodeResult(requestCode, resultCode);
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Must precede setContentView below, since a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        MyApplication.activities.add(this);
        app = MyApplication.from(context);
        if(!app.isTablet())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setContentView(R.layout.actiivty_setting_title);
        backButton = (ImageView) findViewById(R.id.settings_back);
        backButton.setOnClickListener(new SettingCloseListener(this));
        // The fragment is added on first launch; after recreation the framework restores its own
        // instance, which is then the one that takes the results.
        settingsFragment = new SettingsFragment();
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().
            add(R.id.linearlayout_fragment, settingsFragment).
            commit();
        }
        else
        {
            settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.linearlayout_fragment);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bUsed = false;

        switch (keyCode)
        {
        // Back always finishes the activity and is reported as handled; other keys get the default
        // handling.
        case KeyEvent.KEYCODE_BACK:
            this.finish();
            bUsed = true;
            break;
        }
        return bUsed || super.onKeyDown(keyCode, event);
    }

}
