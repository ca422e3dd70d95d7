/*
 * Robolectric tests that drive Activity_Main and Activity_FolderFile over documents written as
 * directories of JPEG pages under root/Documents, or under root/Folders/<folder> for documents
 * kept in a folder. Each test first lays out the files. It then launches an activity and works it
 * through views, popup items and dialog buttons, the way a user would. Finally it checks the names
 * the adapter shows and what is on disk. Most helpers idle the main looper after a tap so posted
 * UI work runs before the checks. Work done on a thread is awaited with SettingsTest.waitFor or
 * worker.join. The static selections, the database helper singleton and the preferences carry over
 * between tests, so setUp resets the helper and the launch preferences before each test.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easyinc.scanner.R;
import com.lowagie.text.pdf.PdfReader;
import com.obrevio.tools.FileSizeUtils;
import com.renreria.database.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen and the folder screen, on documents written into the app's storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * One hour in milliseconds, used as an age that is subtracted from the current time when a
     * document's date is set.
     */
    static final long HOUR = 3600000L;
    /**
     * 24 × 3,600,000 = 86,400,000 ms; the product is a long because HOUR is long, so ages such as
     * 70 × DAY = 6,048,000,000 ms do not overflow.
     */
    static final long DAY = 24 * HOUR;

    /**
     * Set up again before every test; the files under root stay in the shadow storage of the
     * current test only.
     */
    Application app;
    SharedPreferences prefs;
    File root;
    File docs;
    File folders;

    @Before
    public void setUp() {
        // The Robolectric application; its shadow grants and denies permissions and records the
        // activities started and the broadcasts sent.
        app = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted so that the screens treat the storage as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front so that a launch does not stop at a permission request; the permission
        // tests deny a permission later and then call onRequestPermissionsResult themselves.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The helper is a singleton that would keep the database of the test before.
        DatabaseHelper.instance = null;
        // The tests assert on paths under this directory: Documents for loose documents, Folders
        // for folders, and temporary for the shared copies.
        root = new File(Environment.getExternalStorageDirectory(), "SimpleScanner");
        docs = new File(root, "Documents");
        folders = new File(root, "Folders");
        // Mode 0 is MODE_PRIVATE; the activities read these same preferences, so values written
        // here steer what they show on create.
        prefs = app.getSharedPreferences("SimpleScannerPro", 0);
        // Not the first launch, and the documents' PDFs are made already.
        prefs.edit().putInt("times", 1).putBoolean("isUpdate3", false).commit();
    }

    /** A document with pages 000, 001...; every page of every document has other bytes. */
    static File doc(File parent, String name, int pages, long age) throws Exception {
        // A document is a directory named after it, holding one JPEG per page.
        File dir = new File(parent, name);
        dir.mkdirs();
        for (int i = 0; i < pages; i++) {
            // The width grows with the page index, so page i is 20 + i pixels wide, and pages of
            // one document differ in size as well as colour.
            Bitmap page = Bitmap.createBitmap(20 + i, 30, Bitmap.Config.ARGB_8888);
            // | binds looser than * and +, so the colour is the opaque alpha OR'ed with (hash × 31
            // + i × 4000); page 1 of a document is 4000 away from page 0 before the alpha is
            // applied.
            page.eraseColor(0xff000000 | name.hashCode() * 31 + i * 4000);
            // The zero-padded three-digit index makes names sort in page order: page 2 is
            // ...002.jpg and comes after ...001.jpg.
            write(page, new File(dir, String.format("202401011200001%03d.jpg", i)));
        }
        // Set after the pages are written, since adding files to a directory updates its time; an
        // age of 0 means now, and HOUR means an hour older, which orders documents by date.
        dir.setLastModified(System.currentTimeMillis() - age);
        return dir;
    }

    /** Main on two documents, Alpha the newer, and the folder Work holding Delta; Alpha selected. */
    Activity_Main alphaSelected() throws Exception {
        // Alpha has age 0 and Gamma is an hour older, so the date sort shows Work, Alpha, Gamma.
        doc(docs, "Alpha", 1, 0);
        doc(docs, "Gamma", 1, HOUR);
        doc(new File(folders, "Work"), "Delta", 1, 0);
        Activity_Main main = main();
        // A long click starts selection with Alpha as the only item selected.
        longClick(main, "Alpha");
        return main;
    }

    /** A document of two pages of noise, over 1 MB together, so that sharing asks for the size. */
    static File noisy(File parent, String name) throws Exception {
        File dir = new File(parent, name);
        dir.mkdirs();
        // A fixed seed gives the same noise on every run, so the sizes the tests compare are
        // repeatable.
        Random random = new Random(7);
        // 800 × 800 = 640,000 pixels per page; random pixels barely compress, so two pages at JPEG
        // quality 100 come to over 1 MB, as sharesAndMailsPdfOrJpegAtEachSize asserts.
        int[] pixels = new int[800 * 800];
        for (int i = 0; i < 2; i++) {
            // The array is refilled for each page, so the two pages hold different noise.
            for (int p = 0; p < pixels.length; p++) {
                pixels[p] = 0xff000000 | random.nextInt();
            }
            write(Bitmap.createBitmap(pixels, 800, 800, Bitmap.Config.ARGB_8888),
                    new File(dir, String.format("202401011200001%03d.jpg", i)));
        }
        // No date is set, so the directory keeps the time it got when the pages were written.
        return dir;
    }

    static void write(Bitmap page, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the page bytes as large as the encoder makes them;
            // try-with-resources closes the stream even if compress throws.
            page.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    static void idle() {
        // Runs every task already due on the paused main looper; without it, views updated by
        // posted tasks would still show the old state when a test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity_Main main() {
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible; idling afterwards runs what onCreate posted.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle();
        return main;
    }

    static Activity_FolderFile open(Intent intent) {
        // No idle here, unlike main(); callers idle or wait when the folder screen posts work.
        return Robolectric.buildActivity(Activity_FolderFile.class, intent).setup().get();
    }

    static AdapterView<?> shown(Activity activity) {
        // main_grid exists only in grid mode (documentsAreShownSortedSearchedAndSelected asserts
        // it is null in list mode), so a missing grid means the list is showing; both screens use
        // these ids.
        View grid = activity.findViewById(R.id.main_grid);
        return (AdapterView<?>) (grid != null ? grid : activity.findViewById(R.id.main_list));
    }

    /** The names the grid or the list shows, in order. */
    static List<String> names(Activity activity) {
        // Each item view is built fresh through getView with no view to reuse, so the names come
        // from the adapter's data as it is now; an empty adapter gives an empty list.
        AdapterView<?> view = shown(activity);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View item = view.getAdapter().getView(i, null, view);
            // Grid items carry griditem3_folder and list items carry listitem_name; the one that
            // is missing tells which layout the item uses.
            TextView name = item.findViewById(R.id.griditem3_folder);
            names.add((name != null ? name : (TextView) item.findViewById(R.id.listitem_name)).getText().toString());
        }
        return names;
    }

    static void longClick(Activity activity, String name) {
        AdapterView<?> view = shown(activity);
        // The position comes from the shown names, so the name must be on screen; with duplicate
        // names this finds the first one, which is why movesKeepBothDocumentsOnANameClash calls
        // the listener by position.
        int position = names(activity).indexOf(name);
        // Calls the listener directly, with no view and the position as the id; in selection mode
        // a second long click on an item removes it again, as mergeRefusals relies on.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
    }

    static void click(Activity activity, int id) {
        // performClick runs the click listener at once; the idle lets what the listener posted run
        // before the next step.
        activity.findViewById(id).performClick();
        idle();
    }

    static void tap(PopupWindow popup, int id) {
        // The activity keeps the popup it opened last in popupWindow, so this must follow the
        // click that opened that popup.
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        // The latest dialog Robolectric saw shown; ShadowAlertDialog.reset clears it, so after a
        // reset this is null until a new dialog appears.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    static String typed() {
        // The same naming dialog is used for a new folder, a rename and a merge; before any typing
        // it holds the name the screen proposes.
        return ((EditText) dialog().findViewById(R.id.rename_edittext)).getText().toString();
    }

    static void type(String name) {
        ((EditText) dialog().findViewById(R.id.rename_edittext)).setText(name);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void press(int button) {
        // BUTTON_POSITIVE or BUTTON_NEGATIVE of the latest dialog.
        dialog().getButton(button).performClick();
        idle();
    }

    static void newFolder(Activity_Main main) {
        // main_more is the top menu; its popup holds the create-folder item as well as the sort
        // and layout items.
        click(main, R.id.main_more);
        tap(main.popupWindow, R.id.more_createfolder);
    }

    static void rename(Activity_Main main, String name) {
        // main_morelayout is the selection bar's menu, so a document or folder must be selected
        // before rename or move.
        click(main, R.id.main_morelayout);
        tap(main.popupWindow, R.id.mian_more_youxiajiao_rename);
        type(name);
    }

    static void moveTo(Activity_Main main, int folder) {
        click(main, R.id.main_morelayout);
        tap(main.popupWindow, R.id.mian_more_youxiajiao_move);
        // Row 0 is the first folder; there is no idle, because the move runs on a thread and
        // callers wait for its result.
        pick(folder);
    }

    /** The message that the handler shows 100 ms later. */
    static String toastLater() {
        // Advances the looper clock by 100 ms and runs what comes due, which reaches a toast that
        // a handler delays by that much; ShadowToast.getTextOfLatestToast alone would still see
        // the older toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent folderIntent(File folder) {
        // Carries the folder's path and name in the same extras Main puts on the intent when a
        // folder is tapped, so a test can open a folder screen without going through Main.
        return new Intent(RuntimeEnvironment.getApplication(), Activity_FolderFile.class)
                .putExtra("folder_path", folder.getPath()).putExtra("folder_name", folder.getName());
    }

    /** Taps the row of the list in the dialog on top. */
    static void pick(int position) {
        // copy_list is the list in the move dialog; the rows depend on the folders on disk.
        ListView list = dialog().findViewById(R.id.copy_list);
        // Performs the row click with no view, passing the position as the id as well.
        list.performItemClick(null, position, position);
    }

    /** The activity the work on a thread started, once it is done. */
    static Intent started() {
        // Polls until an activity has been started, because the intents in these tests are sent
        // from a worker thread after the files are built.
        SettingsTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so the next call to started()
        // waits for a later start instead of returning the same one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The files a share intent carries, read as the receiving app reads them. */
    static List<Uri> streams(Intent intent) {
        // A send to several files carries an array list of Uris; a single-file send carries one
        // Uri under the same key, which the next line wraps in a list.
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        return uris != null ? uris : Collections.singletonList((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static File file(Uri uri) {
        // Only the path is read, so this fits file: Uris such as the ones Uri.fromFile makes,
        // which the assertions compare against.
        return new File(uri.getPath());
    }

    static int pdfPages(File pdf) throws Exception {
        // Opens the PDF with the PDF library already used by the app; reading the page count also
        // proves the file parses.
        PdfReader reader = new PdfReader(pdf.getPath());
        int pages = reader.getNumberOfPages();
        // Closing releases the file before the next share overwrites the same path.
        reader.close();
        return pages;
    }

    /** An app whose activity takes the intents of the action (and of the type, when one is given). */
    void install(String pkg, String activity, String action, String type) throws Exception {
        // The activity's class name is built as the package followed by the given short name.
        ComponentName component = new ComponentName(pkg, pkg + "." + activity);
        IntentFilter filter = new IntentFilter(action);
        if (type != null) {
            // With a type, the filter matches only sends of that MIME type, so an app installed
            // for image/jpeg does not take a PDF.
            filter.addDataType(type);
        } else {
            // With no type, the launcher category lets the package's launch intent resolve to this
            // activity, which is how the viewer is found as installed.
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // The activity must be known to the package manager before a filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The documents as a grid or a list, sorted by name or by date, searched by name, all selected. */
    @Test
    public void documentsAreShownSortedSearchedAndSelected() throws Exception {
        // Beta is 40 days old, Alpha an hour old and Gamma two hours old, so newest first gives
        // Alpha, Gamma, Beta.
        doc(docs, "Beta", 1, 40 * DAY);
        doc(docs, "Alpha", 2, HOUR);
        doc(docs, "Gamma", 1, 2 * HOUR);
        doc(new File(folders, "Work"), "Delta", 1, 0);
        Activity_Main main = main();
        assertNotNull(main.findViewById(R.id.main_grid));
        // Folders come before documents in every order checked here, and the document Delta inside
        // Work is not listed on its own.
        assertEquals(Arrays.asList("Work", "Alpha", "Gamma", "Beta"), names(main));

        click(main, R.id.main_more);
        tap(main.popupWindow, R.id.main_sort_filename_textview);
        // By name the documents are Alpha, Beta, Gamma, while Work stays first.
        assertEquals(Arrays.asList("Work", "Alpha", "Beta", "Gamma"), names(main));
        click(main, R.id.main_more);
        tap(main.popupWindow, R.id.main_sort_datecreated_textview);
        assertEquals(Arrays.asList("Work", "Alpha", "Gamma", "Beta"), names(main));
        click(main, R.id.main_more);
        tap(main.popupWindow, R.id.main_sort_listview_textview);
        assertNull(main.findViewById(R.id.main_grid));
        // Switching to the list layout keeps the date order.
        assertEquals(Arrays.asList("Work", "Alpha", "Gamma", "Beta"), names(main));

        click(main, R.id.main_imagesearch);
        EditText search = main.findViewById(R.id.search_text);
        // The match ignores case, so ALP finds Alpha.
        search.setText("ALP");
        assertEquals(Arrays.asList("Alpha"), names(main));
        search.setText("elt");
        // elt finds Delta, a document inside Work, so search reaches into folders and lists the
        // document itself.
        assertEquals(Arrays.asList("Delta"), names(main));
        search.setText("zzz");
        assertEquals(Arrays.asList(), names(main));
        // mainback leaves search, and the full list comes back in date order.
        click(main, R.id.mainback);
        assertEquals(Arrays.asList("Work", "Alpha", "Gamma", "Beta"), names(main));

        longClick(main, "Gamma");
        click(main, R.id.main_selectall);
        // Select all counts the folder too: one folder and three documents make 4.
        assertEquals("4", ((TextView) main.findViewById(R.id.selecttext)).getText().toString());
        // The selection is the very list of what is shown; a second tap empties it.
        assertEquals(main.folders, Activity_Main.selectedFolders);
        click(main, R.id.main_selectall);
        assertTrue(Activity_Main.selectedFolders.isEmpty());

        click(main, R.id.main_more);
        tap(main.popupWindow, R.id.main_sort_gridview_textview);
        assertNotNull(main.findViewById(R.id.main_grid));
        // Choosing the grid is saved, with 0 standing for the grid.
        assertEquals(0, prefs.getInt("list_type", -1));
    }

    /** Select all works on the first tap after the start: the button holds its label from the start. */
    @Test
    public void selectAllOnTheFirstTap() throws Exception {
        doc(docs, "Alpha", 1, 0);
        doc(docs, "Beta", 1, HOUR);
        Activity_Main main = main();
        longClick(main, "Alpha");
        // One long click and then select all, with no earlier tap on the button.
        click(main, R.id.main_selectall);
        assertEquals(main.folders, Activity_Main.selectedFolders);
    }

    /** On a phone the folder's title is not cut while documents are selected in it. */
    @Test
    public void folderTitleStaysWholeWhileSelecting() throws Exception {
        doc(new File(folders, "Tax 2024"), "Delta", 1, 0);
        Activity_Main main = main();
        // Position 0 is the only item, the folder; the tap starts the folder screen, and the
        // started intent is used to open it.
        shown(main).performItemClick(null, 0, 0);
        Activity_FolderFile folder = open(shadowOf(app).getNextStartedActivity());
        longClick(folder, "Delta");
        // The layout that holds the title's ellipsis count is ready only after the posted layout
        // work runs.
        idle();
        // An ellipsis count of 0 on the first line means the whole name is shown.
        assertEquals(0, ((TextView) folder.findViewById(R.id.folder_title)).getLayout().getEllipsisCount(0));
    }

    /** A new folder, documents moved into it, and the folder opened with its own select, rename, share, move and delete. */
    @Test
    public void foldersHoldDocuments() throws Exception {
        doc(docs, "Alpha", 1, 0);
        doc(docs, "Beta", 2, HOUR);
        Activity_Main main = main();
        newFolder(main);
        // New Folder is proposed when no folder of that name exists; newFolderNameRules shows the
        // (2) form.
        assertEquals("New Folder", typed());
        type("Bills");
        assertTrue(new File(folders, "Bills").isDirectory());
        // The new folder is listed first, ahead of the documents.
        assertEquals(Arrays.asList("Bills", "Alpha", "Beta"), names(main));

        longClick(main, "Alpha");
        longClick(main, "Beta");
        // Bills is the only folder, so it is row 0 of the move dialog.
        moveTo(main, 0);
        // The move runs on a thread, so the test polls until only the folder remains on Main.
        SettingsTest.waitFor(() -> names(main).equals(Arrays.asList("Bills")));
        // Pages keep their file names when moved, and Beta keeps both of its pages.
        assertTrue(new File(folders, "Bills/Alpha/202401011200001000.jpg").exists());
        assertEquals(2, new File(folders, "Bills/Beta").list().length);

        shown(main).performItemClick(null, 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Tapping a folder starts the folder screen with the intent the test then opens.
        assertEquals(Activity_FolderFile.class.getName(), intent.getComponent().getClassName());
        Activity_FolderFile folder = open(intent);
        assertEquals("Bills", ((TextView) folder.findViewById(R.id.folder_title)).getText().toString());
        // Main shows a grid, so does the folder.
        assertNotNull(folder.findViewById(R.id.main_grid));
        assertEquals(Arrays.asList("Alpha", "Beta"), names(folder));

        // Search narrows the folder's documents by name; cancel and Back show them all again.
        click(folder, R.id.folder_search);
        EditText search = folder.findViewById(R.id.folder_search_text);
        search.setText("BET");
        // BET finds Beta in either case.
        assertEquals(Arrays.asList("Beta"), names(folder));
        click(folder, R.id.folder_search_cancel);
        assertEquals(Arrays.asList("Alpha", "Beta"), names(folder));
        click(folder, R.id.folder_search);
        search.setText("zzz");
        assertEquals(Arrays.asList(), names(folder));
        click(folder, R.id.folder_back);
        assertEquals(Arrays.asList("Alpha", "Beta"), names(folder));
        // Back while searching only closes the search; the screen stays open.
        assertFalse(folder.isFinishing());

        longClick(folder, "Beta");
        click(folder, R.id.folder_selectall);
        // Select all inside the folder counts its two documents.
        assertEquals("2", ((TextView) folder.findViewById(R.id.folder_selectcount)).getText().toString());
        click(folder, R.id.folder_select_cancel);
        // The selection is static, so cancelling must empty it or the next test would start with
        // items selected.
        assertTrue(Activity_FolderFile.selectedItems.isEmpty());

        longClick(folder, "Alpha");
        click(folder, R.id.folder_more);
        tap(folder.popupWindow, R.id.folder_more_rename);
        // The rename dialog proposes the current name.
        assertEquals("Alpha", typed());
        type("Receipts");
        assertTrue(new File(folders, "Bills/Receipts").isDirectory());
        // The renamed document keeps its place before Beta.
        assertEquals(Arrays.asList("Receipts", "Beta"), names(folder));

        click(folder, R.id.folder_select_cancel);
        longClick(folder, "Beta");
        // Beta alone is selected after cancelling, so only it is shared.
        click(folder, R.id.folder_title_share_pad);
        tapInDialog(R.id.sharedialog_pdf_textview);
        tapInDialog(R.id.filesize_medium);
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser intent does.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // The folder screen writes the medium PDF to temporary/Beta.pdf, while Main writes to
        // temporary/Documents.
        assertEquals(Arrays.asList(Uri.fromFile(new File(root, "temporary/Beta.pdf"))), streams(send));
        assertEquals(2, pdfPages(new File(root, "temporary/Beta.pdf")));

        click(folder, R.id.folder_more);
        tap(folder.popupWindow, R.id.folder_more_move);
        // The last row of the move dialog sends Beta out of the folder to the loose documents, as
        // the next check on docs shows.
        pick(dialog().<ListView>findViewById(R.id.copy_list).getCount() - 1);
        SettingsTest.waitFor(() -> names(folder).equals(Arrays.asList("Receipts")));
        // Both of Beta's pages arrive in Documents.
        assertEquals(2, new File(docs, "Beta").list().length);

        longClick(folder, "Receipts");
        click(folder, R.id.folder_title_delete_pad);
        press(AlertDialog.BUTTON_POSITIVE);
        SettingsTest.waitFor(() -> names(folder).isEmpty());
        // Confirming deletes the document directory and its pages.
        assertFalse(new File(folders, "Bills/Receipts").exists());

        // The title renames the folder.
        click(folder, R.id.folder_title_editbutton);
        ((EditText) folder.findViewById(R.id.folder_title_edit)).setText("Bills 2024");
        // Done renames the folder directory itself and the shown title.
        click(folder, R.id.folder_title_done);
        assertEquals("Bills 2024", ((TextView) folder.findViewById(R.id.folder_title)).getText().toString());
        assertTrue(new File(folders, "Bills 2024").isDirectory());
        assertFalse(new File(folders, "Bills").exists());
    }

    /** Renaming and deleting documents and folders; Main offers the rename on tablets. */
    @Test
    @Config(qualifiers = "large")
    public void renamesAndDeletesDocumentsAndFolders() throws Exception {
        Activity_Main main = alphaSelected();
        rename(main, "Receipts");
        // Selecting the folder next renames the folder, and its documents move with it.
        longClick(main, "Work");
        rename(main, "Projects");
        // Projects, the folder, comes first; Receipts keeps Alpha's date, so it stays ahead of
        // Gamma.
        assertEquals(Arrays.asList("Projects", "Receipts", "Gamma"), names(main));
        assertTrue(new File(docs, "Receipts").isDirectory());
        assertTrue(new File(folders, "Projects/Delta").isDirectory());

        longClick(main, "Gamma");
        click(main, R.id.main_deletelayout);
        // The negative button keeps Gamma on disk and leaves it selected, so the next tap asks
        // again.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(docs, "Gamma").exists());
        click(main, R.id.main_deletelayout);
        press(AlertDialog.BUTTON_POSITIVE);
        // Deleting runs on a thread; the test waits for the list to change.
        SettingsTest.waitFor(() -> names(main).equals(Arrays.asList("Projects", "Receipts")));
        assertFalse(new File(docs, "Gamma").exists());
        longClick(main, "Projects");
        click(main, R.id.main_deletelayout);
        press(AlertDialog.BUTTON_POSITIVE);
        SettingsTest.waitFor(() -> names(main).equals(Arrays.asList("Receipts")));
        assertFalse(new File(folders, "Projects").exists());

        // A new Main shows the same state, so the renames and deletes reached the disk.
        assertEquals(Arrays.asList("Receipts"), names(main()));
    }

    /** The selected documents become the first one, with all their pages in order. */
    @Test
    public void mergesDocumentsWithAllPagesInOrder() throws Exception {
        File alpha = doc(docs, "Alpha", 2, 0);
        File beta = doc(docs, "Beta", 3, HOUR);
        List<byte[]> pages = new ArrayList<byte[]>();
        // Alpha's pages first and then Beta's, each in sorted name order, is the order the merged
        // document must keep.
        for (File dir : new File[] {alpha, beta}) {
            String[] names = dir.list();
            Arrays.sort(names);
            for (String name : names) {
                pages.add(Files.readAllBytes(new File(dir, name).toPath()));
            }
        }
        Activity_Main main = main();
        longClick(main, "Alpha");
        longClick(main, "Beta");
        click(main, R.id.main_mergelayout);
        // The merge dialog proposes the first selected document's name.
        assertEquals("Alpha", typed());
        type("Merged");
        assertEquals(Arrays.asList("Merged"), names(main));
        // Beta's directory is removed once its pages have moved.
        assertFalse(beta.exists());
        String[] merged = new File(docs, "Merged").list();
        Arrays.sort(merged);
        assertEquals(5, merged.length);
        for (int i = 0; i < 5; i++) {
            // The pages are renumbered from 000 to 004; Beta's first page becomes index 2 after
            // Alpha's two.
            assertEquals(String.format("202401011200001%03d.jpg", i), merged[i]);
            // The bytes are compared as well as the names, so each page is the one expected at
            // that index.
            assertTrue(Arrays.equals(pages.get(i), Files.readAllBytes(new File(docs, "Merged/" + merged[i]).toPath())));
        }
    }

    /** Shares the selection as PDF or JPEG at one size; returns the intent the receiving app gets. */
    static Intent share(Activity_Main main, boolean email, int format, int size) {
        if (email) {
            // The e-mail entry is in the selection menu; sharing has a button of its own in the
            // bar.
            click(main, R.id.main_morelayout);
            tap(main.popupWindow, R.id.mian_more_youxiajiao_email);
        } else {
            click(main, R.id.main_sharelayout);
        }
        // The first dialog picks PDF or JPEG and the second picks the size; both are tapped in
        // that order.
        tapInDialog(format);
        tapInDialog(size);
        return started().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static long length(List<Uri> uris) {
        long length = 0;
        for (Uri uri : uris) {
            // Sums the file sizes, so the original JPEGs can be compared with the page files on
            // disk.
            length += file(uri).length();
        }
        return length;
    }

    /** The selection shared or e-mailed as PDF or JPEG at the original, medium or small size. */
    @Test
    public void sharesAndMailsPdfOrJpegAtEachSize() throws Exception {
        File big = noisy(docs, "Big");
        long total = new File(big, "202401011200001000.jpg").length() + new File(big, "202401011200001001.jpg").length();
        // 1024 × 1024 = 1,048,576 bytes, and the noisy pages exceed it, so the size dialog is
        // offered.
        assertTrue(total > 1024 * 1024);
        // Installs a mail app that takes multi-file PDF sends, for the e-mail step at the end.
        install("com.google.android.gm", "ComposeActivityGmail", Intent.ACTION_SEND_MULTIPLE, "application/pdf");
        Activity_Main main = main();
        longClick(main, "Big");
        click(main, R.id.main_sharelayout);
        // The labels end with the total page size formatted by the same utility the app uses.
        String shown = " (" + FileSizeUtils.formatSizeShort(total) + ")";
        assertEquals("PDF file" + shown, ((TextView) dialog().findViewById(R.id.sharedialog_pdf_textview)).getText().toString());
        assertEquals("JPEG image" + shown, ((TextView) dialog().findViewById(R.id.sharedialog_jpegimage_textview)).getText().toString());
        tapInDialog(R.id.sharedialog_pdf_textview);
        assertEquals("Original size" + shown, ((TextView) dialog().findViewById(R.id.filesize_originalsize)).getText().toString());
        tapInDialog(R.id.filesize_originalsize);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // At original size the PDF is written inside the document directory as Big.pdf.
        assertEquals(Arrays.asList(Uri.fromFile(new File(big, "Big.pdf"))), streams(send));
        assertEquals(2, pdfPages(new File(big, "Big.pdf")));
        // Kept as the upper bound that the medium PDF must fall below.
        long original = new File(big, "Big.pdf").length();

        long last = original;
        for (int size : new int[] {R.id.filesize_medium, R.id.filesize_small}) {
            // Both sizes write to the same temporary path, so each run overwrites the file before
            // it is measured.
            File pdf = file(streams(share(main, false, R.id.sharedialog_pdf_textview, size)).get(0));
            assertEquals(new File(root, "temporary/Documents/Big.pdf"), pdf);
            assertEquals(2, pdfPages(pdf));
            // Each size must be strictly smaller than the one before it: medium is below original
            // and small is below medium.
            assertTrue(pdf.length() < last);
            last = pdf.length();
        }

        send = share(main, false, R.id.sharedialog_jpegimage_textview, R.id.filesize_originalsize);
        assertEquals("image/jpeg", send.getType());
        assertEquals(2, streams(send).size());
        // At original size the JPEGs total the same bytes as the pages on disk, so the pages are
        // sent unchanged.
        assertEquals(total, length(streams(send)));
        last = total;
        for (int size : new int[] {R.id.filesize_medium, R.id.filesize_small}) {
            List<Uri> jpegs = streams(share(main, false, R.id.sharedialog_jpegimage_textview, size));
            assertEquals(2, jpegs.size());
            // Smaller JPEGs are written as copies into temporary/Jpeg.
            assertEquals(new File(root, "temporary/Jpeg"), file(jpegs.get(0)).getParentFile());
            assertTrue(length(jpegs) < last);
            last = length(jpegs);
        }

        // E-mail at small size goes to the installed mail app's package.
        send = share(main, true, R.id.sharedialog_pdf_textview, R.id.filesize_small);
        assertEquals("com.google.android.gm", send.getPackage());
        assertEquals(Arrays.asList(Uri.fromFile(new File(root, "temporary/Documents/Big.pdf"))), streams(send));
    }

    /** Taps the upload target, then PDF. */
    static void upload(Activity_Main main, int target) {
        click(main, R.id.main_uploadlayout);
        // The upload dialog lists the targets; the format dialog follows it.
        tapInDialog(target);
        tapInDialog(R.id.sharedialog_pdf_textview);
    }

    /** A page that cannot be decoded is left out of the JPEGs and of the smaller PDF, on both screens; the other pages are shared. */
    @Test
    public void undecodablePageIsLeftOut() throws Exception {
        File big = noisy(docs, "Big");
        // A zero-byte file becomes a third page that cannot be decoded.
        new File(big, "202401011200001002.jpg").createNewFile();
        Activity_Main main = main();
        longClick(main, "Big");
        // Medium JPEGs leave out the empty page: two streams, not three.
        assertEquals(2, streams(share(main, false, R.id.sharedialog_jpegimage_textview, R.id.filesize_medium)).size());
        // The medium PDF also has only the two good pages.
        assertEquals(2, pdfPages(file(streams(share(main, false, R.id.sharedialog_pdf_textview, R.id.filesize_medium)).get(0))));

        File work = new File(folders, "Work");
        work.mkdirs();
        // Moved on disk into Work so the folder screen works on the same pages.
        big.renameTo(new File(work, "Big"));
        Activity_FolderFile folder = open(folderIntent(work));
        longClick(folder, "Big");
        click(folder, R.id.folder_title_share_pad);
        tapInDialog(R.id.sharedialog_jpegimage_textview);
        tapInDialog(R.id.filesize_medium);
        assertEquals(2, streams(started().getParcelableExtra(Intent.EXTRA_INTENT)).size());
        click(folder, R.id.folder_title_share_pad);
        tapInDialog(R.id.sharedialog_pdf_textview);
        tapInDialog(R.id.filesize_medium);
        assertEquals(2, pdfPages(file(streams(started().getParcelableExtra(Intent.EXTRA_INTENT)).get(0))));

        // A document whose only page cannot be decoded makes no PDF, and the user is told.
        new File(docs, "Blank").mkdirs();
        // The only page is an empty file.
        new File(docs, "Blank/202401011200001000.jpg").createNewFile();
        main = main();
        longClick(main, "Blank");
        click(main, R.id.main_sharelayout);
        tapInDialog(R.id.sharedialog_pdf_textview);
        // Joins the worker thread, whose end is the failure, before the toast it posts is checked.
        main.worker.join();
        idle();
        assertEquals("There was a problem creating the file.", ShadowToast.getTextOfLatestToast());
        // Nothing is started when no PDF could be made.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The PDF goes to the upload app or the PDF viewer installed, else the message or the store page. */
    @Test
    public void sendsToTheAppInstalledElseSaysSoOrOpensTheStore() throws Exception {
        doc(docs, "Alpha", 1, 0);
        // The installed app takes multi-file PDF sends, which matches the upload path.
        install("com.dropbox.android", "Upload", Intent.ACTION_SEND_MULTIPLE, "application/pdf");
        Activity_Main main = main();
        longClick(main, "Alpha");
        upload(main, R.id.uploading_dropbox);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.dropbox.android", send.getPackage());
        // The upload PDF is built inside the document directory.
        assertEquals(Arrays.asList(Uri.fromFile(new File(docs, "Alpha/Alpha.pdf"))), streams(send));

        upload(main, R.id.uploading_box);
        // The second target has no app installed; the message comes from the thread, so the test
        // polls for it.
        SettingsTest.waitFor(() -> "The app was not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The PDF viewer's entry is hidden in the menu; its listener is wired all the same.
        click(main, R.id.main_morelayout);
        tap(main.popupWindow, R.id.mian_more_youxiajiao_pdfview);
        // With no viewer installed, the entry opens the viewer's store page.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.easyinc.pdfviewer"), started().getData());
        // Installed with a launcher filter so that the package can be launched.
        install("com.easyinc.pdfviewer", "Main", Intent.ACTION_MAIN, null);
        click(main, R.id.main_morelayout);
        tap(main.popupWindow, R.id.mian_more_youxiajiao_pdfview);
        Intent viewer = started();
        assertEquals("com.easyinc.pdfviewer", viewer.getComponent().getPackageName());
        // The viewer gets the document's PDF as data with the PDF type.
        assertEquals(Uri.fromFile(new File(docs, "Alpha/Alpha.pdf")), viewer.getData());
        assertEquals("application/pdf", viewer.getType());
    }

    /** The rate-the-app dialog leads to the store; back and the permission dialog leave the app. */
    @Test
    public void rateDialogOpensTheStoreAndExitDialogLeaves() throws Exception {
        doc(docs, "Alpha", 1, 0);
        // These stored values make the rate dialog appear on create, as the next line checks.
        prefs.edit().putInt("times", 2).putInt("newUser_1.2.12", 1).putBoolean("isCliek_takecamera", true).commit();
        Activity_Main main = main();
        assertEquals("Rate this app", shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        // Rating stores 2 under newuser_5stars and opens the app's store page.
        assertEquals(2, prefs.getInt("newuser_5stars", 1));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.easyinc.scanner"),
                shadowOf(app).getNextStartedActivity().getData());
        // Back on Main finishes the activity and sends a broadcast; the test reads the first
        // broadcast the application saw.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals("ExitLogin", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Storage refused, and the user may still be asked again.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With the rationale allowed, a denial offers to ask again instead of pointing to the
        // settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Cleared so that dialog() shows only what the second launch opens; after the rating, none
        // opens on create.
        ShadowAlertDialog.reset();
        main = main();
        assertNull(dialog());
        main.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Deny", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Deny closes the app.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    /** The folder screen sorts by date, newest first, however far apart the dates are. */
    @Test
    public void folderSortsByDateAcrossWeeks() throws Exception {
        File work = new File(folders, "Work");
        // The ages reach 70 days, so the order depends on a comparison of long times; newest first
        // gives New, Mid, Old.
        doc(work, "Old", 1, 70 * DAY);
        doc(work, "New", 1, 0);
        doc(work, "Mid", 1, 30 * DAY);
        assertEquals(Arrays.asList("New", "Mid", "Old"), names(open(folderIntent(work))));
    }

    /** A new folder needs a name that no folder shows; a name a file cannot hold is shown as typed. */
    @Test
    public void newFolderNameRules() throws Exception {
        new File(folders, "New Folder").mkdirs();
        // An hour old, so that a new folder sorts ahead of it.
        new File(folders, "New Folder").setLastModified(System.currentTimeMillis() - HOUR);
        doc(docs, "Alpha", 1, 0);
        Activity_Main main = main();
        newFolder(main);
        // The proposed name skips the existing one and takes the (2) suffix.
        assertEquals("New Folder(2)", typed());
        // A name of a single space counts as empty.
        type(" ");
        assertEquals("The file name cannot be empty.", ShadowToast.getTextOfLatestToast());
        newFolder(main);
        type("New Folder");
        // The clash message is delayed, so toastLater advances the clock to reach it.
        assertEquals("A file with this name already exists.", toastLater());
        // Still only the one folder on disk after the refusal.
        assertEquals(1, folders.list().length);
        newFolder(main);
        type("Q1/Q2");
        // The name is shown with the slash, as typed, and ahead of the older folder.
        assertEquals(Arrays.asList("Q1/Q2", "New Folder", "Alpha"), names(main));
        // The newest folder is first in the shown folders; its directory name replaces the slash
        // with a dash and adds a suffix after another dash.
        String onDisk = main.folders.get(0).getName();
        assertTrue(onDisk.startsWith("Q1-Q2-") && new File(folders, onDisk).isDirectory());

        longClick(main, "Alpha");
        click(main, R.id.main_morelayout);
        tap(main.popupWindow, R.id.mian_more_youxiajiao_move);
        ListView picker = dialog().findViewById(R.id.copy_list);
        for (int i = 0; i < 3; i++) {
            TextView row = picker.getAdapter().getView(i, null, picker).findViewById(R.id.group_item2_text);
            // The rows show the typed name, the existing folder and a third row that also reads
            // New Folder.
            assertEquals(Arrays.asList("Q1/Q2", "New Folder", "New Folder").get(i), row.getText().toString());
        }
        pick(0);
        // Row 0 moves Alpha into the directory with the replaced name.
        SettingsTest.waitFor(() -> new File(folders, onDisk + "/Alpha").isDirectory());
    }

    /** A rename to a name taken or blank is refused; a name a file cannot hold is shown as typed and kept. */
    @Test
    @Config(qualifiers = "large")
    public void renameNameRules() throws Exception {
        Activity_Main main = alphaSelected();
        // Gamma is taken, so the rename is refused with a delayed message.
        rename(main, "Gamma");
        assertEquals("A file with this name already exists.", toastLater());
        rename(main, " ");
        assertEquals("The file name cannot be empty.", ShadowToast.getTextOfLatestToast());
        // Neither refusal renamed Alpha on disk.
        assertTrue(new File(docs, "Alpha").exists());
        rename(main, "Q1: Bills");
        assertEquals(Arrays.asList("Work", "Q1: Bills", "Gamma"), names(main));
        assertFalse(new File(docs, "Alpha").exists());
        // A fresh Main still shows the name with the colon, so the shown name outlives the
        // activity.
        assertEquals(Arrays.asList("Work", "Q1: Bills", "Gamma"), names(main()));

        doc(new File(folders, "Work"), "Beta", 1, 0);
        Activity_FolderFile folder = open(folderIntent(new File(folders, "Work")));
        longClick(folder, "Delta");
        click(folder, R.id.folder_more);
        tap(folder.popupWindow, R.id.folder_more_rename);
        // Beta already sits in the same folder, so the folder screen refuses the name too.
        type("Beta");
        assertEquals("A file with this name already exists.", toastLater());
        assertTrue(new File(folders, "Work/Delta").exists());

        // The folder screen's title refuses a blank name and another folder's.
        new File(folders, "Home").mkdirs();
        // Cancels the selection so the title bar's edit button is available.
        click(folder, R.id.folder_select_cancel);
        click(folder, R.id.folder_title_editbutton);
        EditText title = folder.findViewById(R.id.folder_title_edit);
        title.setText(" ");
        click(folder, R.id.folder_title_done);
        assertEquals("The file name cannot be empty.", ShadowToast.getTextOfLatestToast());
        title.setText("Home");
        click(folder, R.id.folder_title_done);
        // Home is another folder's name, so the title rename is refused and the folder is
        // unchanged.
        assertEquals("A file with this name already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folders, "Work/Delta").exists());
    }

    /** Merging takes two documents or more and no folder, and a name that no other document holds. */
    @Test
    public void mergeRefusals() throws Exception {
        doc(docs, "Beta", 1, DAY);
        // A one-byte PDF gives Beta a second file, which lets the later count show its files
        // untouched.
        Files.write(new File(docs, "Beta/Beta.pdf").toPath(), new byte[] {1});
        Activity_Main main = alphaSelected();
        // One document alone cannot be merged.
        assertFalse(main.findViewById(R.id.main_mergelayout).isEnabled());
        longClick(main, "Work");
        // A folder in the selection also disables merging.
        assertFalse(main.findViewById(R.id.main_mergelayout).isEnabled());
        // A second long click takes Work out of the selection again, leaving room for Gamma.
        longClick(main, "Work");
        longClick(main, "Gamma");
        assertTrue(main.findViewById(R.id.main_mergelayout).isEnabled());
        click(main, R.id.main_mergelayout);
        type(" ");
        assertEquals("The file name cannot be empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(docs, "Gamma/202401011200001000.jpg").exists());
        // A blank name moves no pages: Gamma keeps its page and Alpha still has one.
        assertEquals(1, new File(docs, "Alpha").list().length);

        // Another document's name: the pages stay merged under the first name, the other keeps its files.
        click(main, R.id.main_mergelayout);
        type("Beta");
        assertEquals("A file with this name already exists.", ShadowToast.getTextOfLatestToast());
        // Alpha now holds its own page and Gamma's, while Beta keeps its page and its PDF.
        assertEquals(2, new File(docs, "Alpha").list().length);
        assertEquals(2, new File(docs, "Beta").list().length);

        // The same on the folder screen.
        File work = new File(folders, "Work");
        doc(work, "Echo", 1, HOUR);
        doc(work, "Foxtrot", 1, DAY);
        // Foxtrot also gets a second file, so its count of 2 shows it is untouched.
        Files.write(new File(work, "Foxtrot/Foxtrot.pdf").toPath(), new byte[] {1});
        Activity_FolderFile folder = open(folderIntent(work));
        longClick(folder, "Delta");
        longClick(folder, "Echo");
        click(folder, R.id.folder_merge);
        type("Foxtrot");
        assertEquals("A file with this name already exists.", ShadowToast.getTextOfLatestToast());
        // Delta holds its page and Echo's under its own name after the refusal.
        assertEquals(2, new File(work, "Delta").list().length);
        assertEquals(2, new File(work, "Foxtrot").list().length);
    }

    /** On the first launch the upload targets lead to the upgrade, on both screens. */
    @Test
    public void uploadOnTheFirstLaunchAsksForTheUpgrade() throws Exception {
        // Cleared preferences make this the first launch.
        prefs.edit().clear().commit();
        Activity_Main main = alphaSelected();
        // Waits for the start-up work the first launch begins on the worker thread.
        main.worker.join();
        click(main, R.id.main_uploadlayout);
        // On the first launch the upload dialog shows the Pro entry.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.uploading_dropboxpro).getVisibility());
        tapInDialog(R.id.uploading_dropbox);
        // A target then leads to the upgrade dialog instead of a send.
        assertEquals("Upgrade to Pro", shadowOf(dialog()).getTitle().toString());

        Activity_FolderFile folder = open(folderIntent(new File(folders, "Work")));
        longClick(folder, "Delta");
        click(folder, R.id.folder_title_uploading_pad);
        tapInDialog(R.id.uploading_onedrive);
        assertEquals("Upgrade to Pro", shadowOf(dialog()).getTitle().toString());
        idle();
        // Nothing was started on either screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A document found by search in a folder is shared, renamed and merged where it is. */
    @Test
    @Config(qualifiers = "large")
    public void searchResultsAreWorkedOnWhereTheyAre() throws Exception {
        // The noisy Alpha sits in Work and Alps is loose, so one search finds both.
        noisy(new File(folders, "Work"), "Alpha");
        doc(docs, "Alps", 1, HOUR);
        Activity_Main main = main();
        click(main, R.id.main_imagesearch);
        EditText search = main.findViewById(R.id.search_text);
        search.setText("alp");
        longClick(main, "Alpha");
        // Sharing from search results uses the document where it lies.
        List<Uri> jpegs = streams(share(main, false, R.id.sharedialog_jpegimage_textview, R.id.filesize_medium));
        assertEquals(2, jpegs.size());
        assertEquals(new File(root, "temporary/Jpeg"), file(jpegs.get(0)).getParentFile());
        rename(main, "Alpha 2");
        // The rename happens inside Work, the document's own folder.
        assertTrue(new File(folders, "Work/Alpha 2").isDirectory());

        search.setText("al");
        longClick(main, "Alpha 2");
        longClick(main, "Alps");
        click(main, R.id.main_mergelayout);
        type("All");
        // The merge lands in Work, where the first selected document is: Alpha 2's two pages plus
        // Alps' page make 3.
        assertEquals(3, new File(folders, "Work/All").list().length);
        // Alps is removed from Documents after its page moves.
        assertFalse(new File(docs, "Alps").exists());
    }

    /** A document moved where one of the same name is gets "(2)", into a folder and out of one. */
    @Test
    public void movesKeepBothDocumentsOnANameClash() throws Exception {
        doc(docs, "Alpha", 1, 0);
        doc(new File(folders, "Work"), "Alpha", 1, 0);
        Activity_Main main = main();
        longClick(main, "Alpha");
        moveTo(main, 0);
        // The moved document is renamed Alpha(2) and the one already there keeps its name.
        SettingsTest.waitFor(() -> new File(folders, "Work/Alpha(2)").isDirectory());
        assertTrue(new File(folders, "Work/Alpha").isDirectory());

        doc(docs, "Alpha", 1, 0);
        Activity_FolderFile folder = open(folderIntent(new File(folders, "Work")));
        longClick(folder, "Alpha");
        click(folder, R.id.folder_more);
        tap(folder.popupWindow, R.id.folder_more_move);
        pick(0);
        // Moving out of the folder clashes with the loose Alpha, so this one also becomes
        // Alpha(2).
        SettingsTest.waitFor(() -> new File(docs, "Alpha(2)").isDirectory());
        assertTrue(new File(docs, "Alpha").isDirectory());

        // Into a new folder, of two found by search under one name the second cannot go: it stays, and the user is told.
        doc(new File(folders, "Work"), "Alpha(2)", 1, 0);
        Activity_Main again = main();
        click(again, R.id.main_imagesearch);
        ((EditText) again.findViewById(R.id.search_text)).setText("alpha(2)");
        // Search shows both documents named Alpha(2), the loose one and the one in Work.
        assertEquals(Arrays.asList("Alpha(2)", "Alpha(2)"), names(again));
        AdapterView<?> found = shown(again);
        // Both share a name, so the listener is called by position to select each.
        found.getOnItemLongClickListener().onItemLongClick(found, null, 0, 0);
        found.getOnItemLongClickListener().onItemLongClick(found, null, 1, 1);
        click(again, R.id.main_morelayout);
        tap(again.popupWindow, R.id.mian_more_youxiajiao_move);
        // The last row creates a new folder, named through the dialog that follows.
        pick(dialog().<ListView>findViewById(R.id.copy_list).getCount() - 1);
        type("Bills");
        SettingsTest.waitFor(() -> "There was an error moving the files.".equals(ShadowToast.getTextOfLatestToast()));
        // Only one document reaches Bills.
        assertEquals(1, new File(folders, "Bills").list().length);
        // Exactly one of the two sources still exists: the one that moved is gone and the other
        // stays.
        assertTrue(new File(docs, "Alpha(2)").isDirectory() != new File(folders, "Work/Alpha(2)").isDirectory());
    }

    /** The folder screen e-mails and uploads as Main does: to the app installed, else a message. */
    @Test
    public void folderScreenSendsToTheAppInstalledElseSaysSo() throws Exception {
        doc(new File(folders, "Work"), "Delta", 2, 0);
        // The installed app takes only JPEG sends, so PDF e-mail finds no app.
        install("com.box.android", "Share", Intent.ACTION_SEND_MULTIPLE, "image/jpeg");
        Activity_FolderFile folder = open(folderIntent(new File(folders, "Work")));
        longClick(folder, "Delta");
        click(folder, R.id.folder_title_email_pad);
        tapInDialog(R.id.sharedialog_pdf_textview);
        tapInDialog(R.id.filesize_originalsize);
        // The message comes from the thread, so the test polls for it.
        SettingsTest.waitFor(() -> "No e-mail app was found.".equals(ShadowToast.getTextOfLatestToast()));

        click(folder, R.id.folder_title_uploading_pad);
        tapInDialog(R.id.uploading_box);
        tapInDialog(R.id.sharedialog_jpegimage_textview);
        tapInDialog(R.id.filesize_small);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.box.android", send.getPackage());
        assertEquals(2, streams(send).size());
        // Small JPEGs go from temporary/Jpeg to the installed app's package.
        assertEquals(new File(root, "temporary/Jpeg"), file(streams(send).get(0)).getParentFile());
    }

    /** "Remind me later" is counted and not asked again on the free version; storage refused for good leads to the settings. */
    @Test
    public void rateLaterAndPermissionSettings() throws Exception {
        doc(docs, "Alpha", 1, 0);
        prefs.edit().putInt("times", 2).putInt("newUser_1.2.12", 1).putBoolean("isCliek_takecamera", true).commit();
        main();
        // The negative button is remind me later.
        press(AlertDialog.BUTTON_NEGATIVE);
        // Counted once, with the flag stored.
        assertEquals(1, prefs.getInt("click_notnow_times", 0));
        assertTrue(prefs.getBoolean("newuser_isnotnow", false));
        ShadowAlertDialog.reset();
        main();
        main();
        // Neither later launch shows the dialog again.
        assertNull(dialog());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Main main = main();
        main.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Go to settings", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button opens the app's details page in the system settings.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.easyinc.scanner"), settings.getData());
    }
}
