/*
 * Drives the passcode screens under Robolectric, from the settings list into the set, change,
 * reset and close screens. Each test types digits into the passedit field and then checks the
 * toast, the prompt text, whether the screen is finishing, and the "isSetPass" and "password" keys
 * in the shared preferences. Where a screen is started for a result, the test passes its result
 * code back by hand with receiveResult. The last two tests check that the lock screen opens when
 * the app comes back from the background, and that it does not open with the passcode off or on
 * rotation.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.easyinc.scanner.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Setting, changing and turning off the passcode, and the lock on return. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    /**
     * This is the preference file, opened with mode 0 (private), that every test here seeds or
     * reads for the passcode state.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SimpleScannerPro", 0);
    }

    private static void passcodeSet() {
        // commit writes synchronously, so screens built right after this call already see the
        // passcode "1234".
        prefs().edit().putBoolean("isSetPass", true).putString("password", "1234").commit();
    }

    /** Types the digits one by one into the screen's passcode field. */
    private static void type(Activity screen, String digits) {
        EditText edit = screen.findViewById(R.id.passedit);
        // Each digit is appended on its own, so a listener that reacts to the text length sees
        // every intermediate length, as it would when keys are pressed.
        for (char c : digits.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void setsAPasscodeTypedTwiceAndRefusesAMismatch() {
        // The controller is kept rather than only the activity, so the settings screen can be
        // paused and resumed later.
        ActivityController<Activity_Setting> settings = Robolectric.buildActivity(Activity_Setting.class).setup();
        SettingsTest.clickPreference(settings.get(), "setting_passcode");
        // The passcode row is expected to start the set screen for a result; started.intent both
        // builds that screen and identifies the result that is sent back.
        ShadowActivity.IntentForResult started = shadowOf(settings.get()).getNextStartedActivityForResult();
        Activity_SetPass setPass = Robolectric.buildActivity(Activity_SetPass.class, started.intent).setup().get();

        // Eight digits arrive as an entry of "1234" and a confirmation of "5678". They differ, so
        // the test expects the mismatch toast, the prompt back at its first text, and the screen
        // still open.
        type(setPass, "12345678");
        assertEquals("The passcode does not match.", ShadowToast.getTextOfLatestToast());
        assertEquals("Set your passcode", text(setPass, R.id.passtext));
        assertFalse(setPass.isFinishing());

        // "2468" typed twice matches, so the screen finishes and only those four digits are
        // stored.
        type(setPass, "24682468");
        assertTrue(setPass.isFinishing());
        assertEquals("2468", prefs().getString("password", null));
        // The set screen's result code is handed back by hand, and pause and resume come before
        // the summary is expected to read "On".
        shadowOf(settings.get()).receiveResult(started.intent, shadowOf(setPass).getResultCode(), null);
        settings.pause().resume();
        // The default false means this passes only if true was actually stored.
        assertTrue(prefs().getBoolean("isSetPass", false));
        assertEquals("On", SettingsTest.preference(settings.get(), "setting_passcode").getSummary());
    }

    @Test
    public void changesThePasscodeOnlyAfterTheOldOne() {
        passcodeSet();
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        SettingsTest.clickPreference(settings, "setting_passcode");
        Activity_ChangePass change = Robolectric.buildActivity(Activity_ChangePass.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Turn passcode off", text(change, R.id.changepass_turn));

        change.findViewById(R.id.changepass_layout3).performClick();
        Activity_ResetPass reset = Robolectric.buildActivity(Activity_ResetPass.class,
                shadowOf(change).getNextStartedActivity()).setup().get();
        // The wrong old code "4321" must leave the screen asking for the old passcode.
        type(reset, "4321");
        assertEquals("Wrong passcode, try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter your old passcode", text(reset, R.id.passtext));

        // Twelve digits: the old code, then "5555" twice as the new entry and its confirmation.
        type(reset, "1234" + "5555" + "5555");
        assertTrue(reset.isFinishing());
        assertEquals("5555", prefs().getString("password", null));
    }

    @Test
    public void turnsThePasscodeOffOnlyWithTheCurrentCode() {
        passcodeSet();
        Activity_ChangePass change = Robolectric.buildActivity(Activity_ChangePass.class).setup().get();
        change.findViewById(R.id.changepass_layout2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(change).getNextStartedActivityForResult();
        // The close screen is started for a result from the change screen's layout2 row.
        Activity_ClosePass close = Robolectric.buildActivity(Activity_ClosePass.class, started.intent).setup().get();

        type(close, "0000");
        assertEquals("Wrong passcode, try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(close.isFinishing());

        type(close, "1234");
        assertTrue(close.isFinishing());
        shadowOf(change).receiveResult(started.intent, shadowOf(close).getResultCode(), null);
        // The default true means this fails if the key is simply absent; only a stored false
        // passes.
        assertFalse(prefs().getBoolean("isSetPass", true));
        assertEquals("Turn passcode on", text(change, R.id.changepass_turn));
    }

    @Test
    public void asksForThePasscodeWhenTheAppComesBack() {
        passcodeSet();
        ActivityController<Activity_Setting> screen = Robolectric.buildActivity(Activity_Setting.class).setup();
        // Pausing, stopping and restarting the screen acts out leaving the app and coming back to
        // it.
        screen.pause().stop().restart();
        Intent lock = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Activity_HomeBack.class.getName(), lock.getComponent().getClassName());

        Activity_HomeBack homeBack = Robolectric.buildActivity(Activity_HomeBack.class, lock).setup().get();
        type(homeBack, "1111");
        assertEquals("The passcode does not match.", ShadowToast.getTextOfLatestToast());
        assertFalse(homeBack.isFinishing());
        type(homeBack, "1234");
        // Advances the main looper by 100 ms, so delayed work runs before the finish is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(homeBack.isFinishing());
        assertFalse(MyApplication.from(homeBack).isPasscodeRequired());
    }

    @Test
    public void noLockWithThePasscodeOffNorOnRotation() {
        ActivityController<Activity_Setting> screen = Robolectric.buildActivity(Activity_Setting.class).setup();
        // With no passcode set, a return from the background must start nothing.
        screen.pause().stop().restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // The passcode is set only after the screen exists, so only the rotation below could
        // trigger a lock.
        passcodeSet();
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        // This checks the application's queue of started activities.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
