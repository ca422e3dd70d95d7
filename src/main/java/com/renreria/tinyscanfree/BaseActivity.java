package com.renreria.tinyscanfree;

import android.app.Activity;
import android.content.Intent;

/**
 * The activity that every screen of the app extends. It counts the started screens, so that when
 * the app comes back to the front with a passcode set, the passcode is asked for again.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication app = MyApplication.from(this);
        // The count rises before the check, so the first screen started after the app was in the
        // background sees 1.
        app.setStartedScreens(app.getStartedScreens() + 1);
        // Activity_HomeBack is excluded so that the lock screen does not open another copy of
        // itself.
        if (app.getStartedScreens() == 1 && app.isPasscodeRequired() && !(this instanceof Activity_HomeBack)
                && getSharedPreferences("SimpleScannerPro", MODE_PRIVATE).getBoolean("isSetPass", false)) {
            startActivity(new Intent(this, Activity_HomeBack.class));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication app = MyApplication.from(this);
        // Pairs with the increment in onStart.
        app.setStartedScreens(app.getStartedScreens() - 1);
        // A rotation stops and starts the screen again without leaving the app.
        if (app.getStartedScreens() == 0) {
            app.setPasscodeRequired(!isChangingConfigurations());
        }
    }
}
