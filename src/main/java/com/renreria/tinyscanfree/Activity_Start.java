/*
 * Entry screen with no layout of its own. It starts Crashlytics reporting through Fabric, raises
 * the "login" launch counter by one (0 on first run, so it becomes 1) and commits it
 * synchronously. It then opens Activity_Login when isSetPass is true or Activity_Main otherwise,
 * finishing itself so Back does not return here.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Activity_Start extends BaseActivity {
    private SharedPreferences prefs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        MyApplication.activities.add(this);
        prefs =getSharedPreferences("SimpleScannerPro", 0);
        SharedPreferences.Editor editor = prefs.edit();
        int nLogin = prefs.getInt("login", 0);
        nLogin++;
        editor.putInt("login", nLogin);
        editor.commit();
        
        if(prefs.getBoolean("isSetPass", false)){
            Intent intent = new Intent(Activity_Start.this, Activity_Login.class);
            startActivity(intent);
            finish();
        }
        else {
            Intent intent = new Intent(Activity_Start.this, Activity_Main.class);
            startActivity(intent);
            finish();
        }
    }
}
