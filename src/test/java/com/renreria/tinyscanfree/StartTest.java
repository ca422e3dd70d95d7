/*
 * Checks the launch route and counter: each build of Activity_Start is expected to add one to
 * "login" and start Activity_Main, or Activity_Login once a passcode is stored. It also checks
 * that the login screen refuses a wrong code and opens the main screen with the right one. Both
 * tests share the application and its "SimpleScannerPro" preferences.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.easyinc.scanner.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launch, and the passcode asked for at the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("SimpleScannerPro", 0);

    private Intent launch() {
        // The start screen is built only to trigger its launch; the intent it started is taken
        // from the application's queue.
        Robolectric.buildActivity(Activity_Start.class).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachLaunchIsCountedAndOpensTheMainScreenOrTheLogin() {
        assertEquals(Activity_Main.class.getName(), launch().getComponent().getClassName());
        // The count rises from 1 to 2 to 3 across launches because the preferences persist within
        // one test.
        assertEquals(1, prefs.getInt("login", 0));
        assertEquals(Activity_Main.class.getName(), launch().getComponent().getClassName());
        assertEquals(2, prefs.getInt("login", 0));

        prefs.edit().putBoolean("isSetPass", true).putString("password", "1234").commit();
        assertEquals(Activity_Login.class.getName(), launch().getComponent().getClassName());
        assertEquals(3, prefs.getInt("login", 0));
    }

    @Test
    public void loginRefusesAWrongCodeAndOpensTheMainScreenWithTheRightOne() {
        prefs.edit().putBoolean("isSetPass", true).putString("password", "1234").commit();
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, launch()).setup().get();
        EditText code = login.findViewById(R.id.passedit);

        // All four digits are appended at once. Idling the main looper for 200 ms lets delayed
        // checks run before the toast, the cleared field and the absence of a started screen are
        // asserted.
        code.append("1243");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("The passcode does not match.", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // The right code is expected to start Activity_Main and finish the login screen.
        code.append("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Activity_Main.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
