/*
 * Launches Activity_Start as the launcher would, then builds each activity taken from the
 * application's queue of started intents until none is pending. It prints the last screen's class
 * name with the texts of its visible TextViews. A "passcode" system property, when given, is
 * stored as a set passcode before the launch.
 */
package com.renreria.tinyscanfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app the way the launcher does, inside Robolectric, follows the screens it opens and
 * prints the one that shows, with its texts. Not a test: run it with
 * {@code mvn -q -B test -Dtest=StartApp} (add {@code -Dpasscode=1234} for a passcode set).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Permissions are granted before the launch, so the screens reached are those of a device
        // that has already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String passcode = System.getProperty("passcode");
        if (passcode != null) {
            app.getSharedPreferences("SimpleScannerPro", 0).edit()
                    .putBoolean("isSetPass", true).putString("password", passcode).commit();
        }
        Activity screen = Robolectric.buildActivity(Activity_Start.class).setup().get();
        Intent next;
        // Each screen built may start another, and the loop stops once the queue is empty.
        // asSubclass throws ClassCastException if a started component is not an Activity.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and each text goes on its own indented line after the screen
        // name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
