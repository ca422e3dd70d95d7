/*
 * Exercises the settings screen under Robolectric: the preference summaries, the page size and
 * process dialogs, the toggles, the FAQ, the passcode result after a recreation, moving documents
 * to an SD card and back, and clearing temporary files. Helpers find the SettingsFragment in
 * linearlayout_fragment, tap list rows and dialog rows, and drain the main looper so that click
 * handlers run before each assertion. @Before mounts fake phone storage with registered free
 * space, and the two SD card tests swap in a ContextImpl shadow that reports a second files
 * directory on a temporary folder. Results from background work are awaited with waitFor, and
 * PasscodeTest reuses the preference helpers.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.easyinc.scanner.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The rule gives each test a fresh directory and deletes it afterwards; the SD card tests use
     * it as the card's root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Robolectric creates shadow instances itself, so the shadow reads the card directory from
     * this static field. Each SD test sets it before building any screen.
     */
    static File sdCard;

    /** A device with an SD card beside the phone's storage. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ShadowContextWithSdCard extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Two entries are returned: index 0 is the phone's own files directory and index 1 is
            // the card.
            return new File[] {getExternalFilesDir(type), sdCard};
        }
    }

    @Before
    public void mountPhoneStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are the path, then the total, free and available block counts, so free-space
        // queries on phone storage return nonzero figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SimpleScannerPro", 0);
    }

    public static Preference preference(Activity settings, String key) {
        // Returns null when no preference has the given key.
        return ((SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.linearlayout_fragment))
                .findPreference(key);
    }

    static String summary(Activity settings, String key) {
        // String.valueOf turns a null summary into "null" instead of throwing.
        return String.valueOf(preference(settings, key).getSummary());
    }

    /** Taps the row of the preference in the settings list. */
    public static void clickPreference(Activity settings, String key) {
        ListView list = settings.getFragmentManager().findFragmentById(R.id.linearlayout_fragment).getView()
                .findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // A null view is passed, with the position also used as the row id. Idling
                // afterwards runs anything the click posted.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the key's name when no row has that key.
        throw new AssertionError("no row " + key);
    }

    /** Taps a row of the list in the dialog on top. */
    static void pick(int listId, int position) {
        // A listId of 0 means the dialog's own item list; any other id looks up a ListView inside
        // the dialog's custom layout.
        ListView list = listId == 0 ? ShadowAlertDialog.getLatestAlertDialog().getListView()
                : ShadowAlertDialog.getLatestAlertDialog().findViewById(listId);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has shown its result. */
    public static void waitFor(BooleanSupplier done) {
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds in all. The main looper is
        // idled after each sleep so results posted from background threads are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Creates the parent folders and writes the given number of zero bytes; the file is returned
     * so callers keep a handle to check later.
     */
    static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void storesEachSettingAndShowsItInItsSummary() {
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        assertEquals("A4", summary(settings, "setting_defaultpagesize"));
        assertEquals("B&W1", summary(settings, "setting_defaultprocess"));
        assertEquals("Off", summary(settings, "setting_passcode"));
        // By default the PDF path is the SimpleScanner folder on phone storage.
        assertEquals(Environment.getExternalStorageDirectory() + "/SimpleScanner/", summary(settings, "setting_pdffilepath"));
        assertEquals("1.3.7", summary(settings, "setting_version"));

        clickPreference(settings, "setting_defaultpagesize");
        pick(R.id.pagesize_list, 3);
        // The default 1 differs from the expected 3, so a missing key fails the assertion.
        assertEquals(3, prefs().getInt("pagesize", 1));
        assertEquals("A3", summary(settings, "setting_defaultpagesize"));

        clickPreference(settings, "setting_defaultprocess");
        pick(R.id.process_list, 5);
        assertEquals(5, prefs().getInt("processid", 2));
        assertEquals("Color2", summary(settings, "setting_defaultprocess"));

        // Each click flips a checkbox. The defaults read below are the opposite of the expected
        // values, so an unsaved toggle fails.
        clickPreference(settings, "setting_bacth_borderdete");
        clickPreference(settings, "setting_import_gallery");
        assertFalse(prefs().getBoolean("setting_bacth_borderdete", true));
        assertTrue(prefs().getBoolean("setting_import_gallery", false));

        clickPreference(settings, "setting_faq");
        Activity_FaqTitle faq = Robolectric.buildActivity(Activity_FaqTitle.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Spanned answer = (Spanned) ((TextView) faq.findViewById(R.id.faq_textview1)).getText();
        // The first FAQ answer is expected to carry exactly two inline images.
        assertEquals(2, answer.getSpans(0, answer.length(), ImageSpan.class).length);
    }

    /** Once the screen is made anew, as on turning a tablet, the list on screen takes the passcode's result. */
    @Test
    public void aRecreatedScreenTakesThePasscodeResult() {
        // The screen is recreated before the click, so the result code 1 must reach the new
        // instance for isSetPass to become true.
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().recreate().get();
        clickPreference(settings, "setting_passcode");
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), 1, null);
        assertTrue(prefs().getBoolean("isSetPass", false));
    }

    /** With the card chosen in the settings no longer among the volumes, the main screen keeps to the phone. */
    @Test
    @Config(shadows = ShadowContextWithSdCard.class)
    public void mainScreenWithTheChosenCardGone() throws Exception {
        sdCard = folder.newFolder("sdcard");
        ShadowStatFs.registerStats(sdCard, 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sd", sdCard, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).build());
        // The stored choice 2 is neither of the values 0 and 1 that the save-to dialog writes in
        // the next test.
        prefs().edit().putInt("SDCARD_PATH", 2).commit();
        // Granted up front, so the main screen's permission checks pass while it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // The documents folder is expected to stay on phone storage.
        assertEquals(Environment.getExternalStorageDirectory() + "/SimpleScanner/Documents/", main.docsDir);
    }

    @Test
    @Config(shadows = ShadowContextWithSdCard.class)
    public void movesTheDocumentsToTheSdCardAndBack() throws Exception {
        // A 100-byte page inside a document folder on phone storage.
        File page = write(new File(Environment.getExternalStorageDirectory(), "SimpleScanner/Doc 1/page.jpg"), 100);
        sdCard = folder.newFolder("sdcard");
        ShadowStatFs.registerStats(sdCard, 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sd", sdCard, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).build());
        // The expected target is under the card's app-specific files directory for the package
        // com.easyinc.scanner.
        File moved = new File(sdCard, "Android/data/com.easyinc.scanner/files/SimpleScanner/Doc 1/page.jpg");
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().get();

        clickPreference(settings, "setting_saveto");
        // Row 1 of the save-to dialog picks the card. The move is waited on through the stored
        // SDCARD_PATH, then the file must be on the card only.
        pick(0, 1);
        waitFor(() -> prefs().getInt("SDCARD_PATH", 0) == 1);
        assertTrue(moved.exists());
        assertFalse(page.exists());
        assertEquals(sdCard + "/Android/data/com.easyinc.scanner/files/SimpleScanner/", summary(settings, "setting_pdffilepath"));

        clickPreference(settings, "setting_saveto");
        pick(0, 0);
        waitFor(() -> prefs().getInt("SDCARD_PATH", 1) == 0);
        // A missing file has length 0, so a length of 100 shows the page came back in full.
        assertEquals(100, page.length());
        assertFalse(moved.exists());
    }

    @Test
    public void clearsTheTemporaryFilesOnly() throws Exception {
        // 2048 bytes of temporary files show as "2.00KB" (2048 / 1024 = 2.00), while the page
        // outside the temporary folder must survive the clear.
        File shot = write(new File(Environment.getExternalStorageDirectory(), "SimpleScanner/temporary/picture/shot.jpg"), 2048);
        File page = write(new File(Environment.getExternalStorageDirectory(), "SimpleScanner/Doc 1/page.jpg"), 100);
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        assertEquals("Temporary files: 2.00KB", summary(settings, "setting_cleartemporaryfiles"));

        clickPreference(settings, "setting_cleartemporaryfiles");
        // Clearing finishes in the background, so the test polls until the summary reads "0B".
        waitFor(() -> summary(settings, "setting_cleartemporaryfiles").equals("Temporary files: 0B"));
        assertFalse(shot.exists());
        assertTrue(page.exists());
    }
}
