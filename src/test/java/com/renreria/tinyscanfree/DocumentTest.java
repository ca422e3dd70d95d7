/*
 * Robolectric tests of the document screen Activity_EditPhoto and the screens it reaches: page
 * list, camera, crop and process, export and print. Native graphics make JPEG encoding and
 * decoding real. Each test writes page JPEGs into a folder under external storage, opens the
 * document from the main screen's list, and acts by clicking views and dispatching touches.
 * Helpers chain screens by taking the next started intent and building the next activity from it.
 * They then join the screen's worker threads and idle the main looper, so posted results land
 * before any assertion. The fields carry state between helpers: open sets main and edit, pageList
 * sets listRequest, and save consumes it.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.data.model.FileItem;
import com.easyinc.scanner.R;
import com.lowagie.text.pdf.PdfReader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A document of several pages, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentTest {

    /**
     * The folder holding every document; storage sets it before each test.
     */
    File docs;
    /**
     * The document under test; nameTooLongForPdf replaces it before writing pages.
     */
    File doc;
    /**
     * Set by tapDoc; mainList pauses and resumes this same main screen.
     */
    ActivityController<Activity_Main> main;
    /**
     * Set by open, or built step by step in pagesEndAtFullSize; returnTo delivers the closing
     * intent of a chain to it.
     */
    ActivityController<Activity_EditPhoto> edit;
    /**
     * The unchanged intent the document screen started for the page list, so save can return the
     * list's result against this request.
     */
    Intent listRequest;

    /** The print service: keeps what the screen hands to PrintManager. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Both fields are static so the test can read what the screen passed after print
            // returns; no PrintJob is given back.
            jobName = name;
            adapter = documentAdapter;
            return null;
        }
    }

    /** The gallery's MediaStore: serves one picked image. */
    public static class Media extends ContentProvider {
        /**
         * The one file openFile serves for every URI; the test sets it before registering the
         * provider.
         */
        static File image;

        @Override public boolean onCreate() { return true; }
        /**
         * query gives no cursor, so openFile and getType are all a reader of the picked URI gets.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Opened read-only; any failure to open is rethrown unchecked.
                return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void storage() {
        // Storage is reported mounted and the three permissions are granted before any screen
        // starts, so code that checks either finds them ready.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every page path below hangs off this folder, as in
        // SimpleScanner/Documents/Doc/<name>.jpg on the shadow external storage.
        docs = new File(Environment.getExternalStorageDirectory(), "SimpleScanner/Documents");
        doc = new File(docs, "Doc");
    }

    /**
     * Builds a dark grey w by h picture with a black rectangle (the default Paint colour) over the
     * middle half of the width and two thirds of the height, and returns it as JPEG at quality 90.
     * For 400 by 500 the rectangle spans x 100 to 300 and y about 83 to 417.
     */
    static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.DKGRAY);
        new Canvas(b).drawRect(w / 4f, h / 6f, w * 3 / 4f, h * 5 / 6f, new Paint());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A page file: 14 digits, the page-size digit, the 3-digit index. */
    static void page(File dir, String sizeAndIndex, int w, int h) throws Exception {
        // mkdirs lets the first page create its document's folder, and does nothing when the
        // folder exists.
        dir.mkdirs();
        // For example, sizeAndIndex "1002" gives 202401011200001002.jpg: page-size digit 1 and
        // index 002.
        Files.write(new File(dir, "20240101120000" + sizeAndIndex + ".jpg").toPath(), jpeg(w, h));
    }

    /**
     * Decodes only the header (inJustDecodeBounds) and returns the pixel size as "WxH", such as
     * "500x400".
     */
    static String size(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        return o.outWidth + "x" + o.outHeight;
    }

    /**
     * Runs every task already due on the main looper, where the screens post their results.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest intent started and not yet taken, or null when none is left; a later call
     * never sees it again.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits up to 60 seconds for a worker, skips a null one, then idles so the results it posted
     * also run.
     */
    static void join(Thread t) throws Exception {
        if (t != null) {
            t.join(60000);
        }
        idle();
    }

    /** Lets the page loads and exports of the document screen finish. */
    static void settle(Activity_EditPhoto a) throws Exception {
        // Five rounds, each reading loadThread and pendingTask anew, so a thread started by work
        // posted in one round is joined in the next.
        for (int i = 0; i < 5; i++) {
            join(a.loadThread);
            join(a.pendingTask);
            Thread.sleep(30);
            idle();
        }
    }

    /**
     * Checks up to 200 times, 25 ms apart, idling the looper in between, for about five seconds.
     * It returns quietly on timeout, and the caller's next assertion reports the failure.
     */
    static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /** Draws frames for a second, as the screen does: scrolls and animations run to their end. */
    static void frames(View v) {
        // The canvas matches the root view, so each pass draws the whole window.
        Canvas c = new Canvas(Bitmap.createBitmap(v.getRootView().getWidth(), v.getRootView().getHeight(),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            // Sixty 16 ms steps advance the looper clock about a second; drawing after each step
            // lets draw-driven scrolls and animations move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.getRootView().draw(c);
        }
    }

    /**
     * One MotionEvent with the gesture's down time, this event's time and no modifier keys; it is
     * recycled after dispatch.
     */
    static void touch(View v, int action, float x, float y, long down, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drawn across the view from one fraction of its width to another. */
    static void swipe(View v, float from, float to) {
        // The finger stays at mid height and moves in five steps 10 ms apart, then lifts at 60 ms.
        // From 0.9 to 0.1 on a 1000-pixel pager, x runs 900, 740, 580, 420, 260, 100: a leftward
        // swipe, which goes to the next page.
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() * from, y, t, t);
        for (int i = 1; i <= 5; i++) {
            touch(v, MotionEvent.ACTION_MOVE, v.getWidth() * (from + (to - from) * i / 5), y, t, t + i * 10);
        }
        touch(v, MotionEvent.ACTION_UP, v.getWidth() * to, y, t, t + 60);
        // Lets the pager's settling scroll finish before the counter is read.
        frames(v);
    }

    /** The main screen lists the documents; a tap on "Doc" starts the document screen. */
    Intent tapDoc() {
        // setup brings the main screen to resumed, and idle lets its list fill.
        main = Robolectric.buildActivity(Activity_Main.class).setup();
        idle();
        Activity_Main m = main.get();
        // listType 0 shows the grid and any other value the list; both are AdapterViews, so one
        // item click serves either.
        AdapterView<?> list = (AdapterView<?>) m.findViewById(m.listType == 0 ? R.id.main_grid : R.id.main_list);
        int pos = names(m).indexOf(doc.getName());
        // The view argument is null; the index of "Doc" among the listed names is passed as both
        // position and id.
        list.performItemClick(null, pos, pos);
        return next();
    }

    Activity_EditPhoto open() throws Exception {
        // Built from the intent the tap started, then settled so the pages are loaded.
        edit = Robolectric.buildActivity(Activity_EditPhoto.class, tapDoc()).setup();
        settle(edit.get());
        return edit.get();
    }

    /** Pages 1 to 3: upright, lying, square. */
    Activity_EditPhoto openThreePages() throws Exception {
        // All three use size digit 1, with indexes 000 to 002.
        page(doc, "1000", 400, 500);
        page(doc, "1001", 500, 400);
        page(doc, "1002", 450, 450);
        return open();
    }

    static List<String> names(Activity_Main m) {
        List<String> names = new ArrayList<>();
        // Display names are listed, and these can differ from folder names, as renameRules shows
        // with "a:b".
        for (FileItem f : m.folders) {
            names.add(f.getDisplayName());
        }
        return names;
    }

    /** The documents the main screen lists when the user is back on it. */
    List<String> mainList() {
        // Pausing and resuming the same main screen stands for the user coming back; idle lets the
        // refreshed list post.
        main.pause().resume();
        idle();
        return names(main.get());
    }

    static void menu(Activity_EditPhoto a, int item) {
        // The menu is a popup opened by edit_photo_list, and the item is looked up in the popup's
        // own content view.
        a.findViewById(R.id.edit_photo_list).performClick();
        a.popupWindow.getContentView().findViewById(item).performClick();
    }

    static void confirm(int button) {
        // Clicks BUTTON_POSITIVE or BUTTON_NEGATIVE of the newest dialog, then runs what the click
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * The page list, opened from the menu. The system hands a copy of the intent to the new screen
     * (it goes through a Parcel), so the test does too.
     */
    ActivityController<Activity_ListPhotos> pageList(Activity_EditPhoto a) {
        menu(a, R.id.edit_photo_more_pages);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, r.requestCode);
        // The original intent is kept for save, and only the parcelled copy goes to the new
        // screen.
        listRequest = r.intent;
        Parcel p = Parcel.obtain();
        r.intent.writeToParcel(p, 0);
        // Rewinds the parcel before reading; otherwise reading would start after the written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        ActivityController<Activity_ListPhotos> c = Robolectric.buildActivity(Activity_ListPhotos.class, copy).setup();
        idle();
        return c;
    }

    /** Taps save on the page list and hands its result back to the document screen. */
    int save(Activity_EditPhoto a, ActivityController<Activity_ListPhotos> c) throws Exception {
        Activity_ListPhotos l = c.get();
        // Save finishes the page list, and waitUntil allows it about five seconds.
        l.findViewById(R.id.photolist_save).performClick();
        waitUntil(l::isFinishing);
        // The tests see 1 after a change that keeps pages and 2 after every page is deleted.
        int code = shadowOf(l).getResultCode();
        // Delivers the list's result to the document screen, matched to the request listRequest
        // started.
        shadowOf(a).receiveResult(listRequest, code, shadowOf(l).getResultIntent());
        settle(a);
        // Destroys the list screen so the next pageList builds a fresh one.
        c.pause().stop().destroy();
        return code;
    }

    String rename(Activity_EditPhoto a, String name) throws Exception {
        ActivityController<Activity_ListPhotos> c = pageList(a);
        ((EditText) c.get().findViewById(R.id.photolist_num)).setText(name);
        // Clears earlier toasts, so the value returned is what this save showed, or null if it
        // showed none.
        ShadowToast.reset();
        save(a, c);
        return ShadowToast.getTextOfLatestToast();
    }

    static ImageViewTouch pageView(Activity_EditPhoto a, int index) {
        // Finds the page view whose tag is that page's photoList entry, so only pages the pager
        // currently holds are found. The ImageViewTouch with id photo is inside it.
        return (ImageViewTouch) a.viewPager.findViewWithTag(a.photoList.get(index)).findViewById(R.id.photo);
    }

    static String shown(Activity_EditPhoto a, int index) {
        Drawable d = pageView(a, index).getDrawable();
        // 500 by 400 gives "landscape", 400 by 500 gives "portrait", and equal sides give
        // "square".
        return d.getIntrinsicWidth() > d.getIntrinsicHeight() ? "landscape" : d.getIntrinsicWidth() < d.getIntrinsicHeight() ? "portrait" : "square";
    }

    static String counter(Activity_EditPhoto a) {
        // Reads "current/total", such as "2/3" on the second of three pages.
        return a.pageText.getText().toString();
    }

    /** Crops the picture Detect shows and saves it from Process; returns what Process starts. */
    static Intent detectAndProcess(Intent toDetect) throws Exception {
        // Fails at once if the previous screen did not start Detect.
        assertEquals(Activity_Detect.class.getName(), toDetect.getComponent().getClassName());
        Activity_Detect d = Robolectric.buildActivity(Activity_Detect.class, toDetect).setup().get();
        // Detect's worker is joined before save is pressed, so save acts after that work ends.
        join(d.worker);
        idle();
        d.findViewById(R.id.detect_save).performClick();
        Activity_Process p = Robolectric.buildActivity(Activity_Process.class, next()).setup().get();
        idle();
        // Both Process threads are joined before its save is pressed; join skips whichever is
        // null.
        join(p.loadThread);
        join(p.saveThread);
        p.findViewById(R.id.process_save).performClick();
        // Pressing save starts saveThread again, so it is joined a second time before the next
        // intent is read.
        join(p.saveThread);
        idle();
        return next();
    }

    /** Back on the document screen, brought to the front again by the intent the chain ends with. */
    void returnTo(Intent back) throws Exception {
        assertEquals(Activity_EditPhoto.class.getName(), back.getComponent().getClassName());
        // The closing intent carries CLEAR_TOP, so the existing document screen is brought
        // forward; the test delivers the intent to edit rather than building a new screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The screen was paused and stopped when the chain began, so it takes the intent and then
        // restarts and resumes.
        edit.newIntent(back).restart().resume();
        settle(edit.get());
    }

    static void installApp(String pkg, String action) {
        // Registers activity pkg/pkg.Main with a filter for the action and both PDF and JPEG
        // types, so queries for that action find it.
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(action);
        try {
            f.addDataType("application/pdf");
            f.addDataType("image/jpeg");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException(e);
        }
        pm.addIntentFilterForActivity(cn, f);
    }

    /** The chooser the screen started last, and the intent it offers. */
    static Intent offered() {
        Intent n, last = null;
        // Drains every started intent and keeps the last, which must be the chooser; with none
        // started, getAction fails on null.
        while ((n = next()) != null) {
            last = n;
        }
        assertEquals(Intent.ACTION_CHOOSER, last.getAction());
        // The intent inside the chooser carries the target package, type and streams that the
        // tests check.
        return last.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The document's export: the PDF/JPEG dialog, then the size dialog. */
    static void export(Activity_EditPhoto a, int button, int kind, int size) throws Exception {
        a.findViewById(button).performClick();
        // Each lookup goes to the newest dialog: first the kind dialog the button opened, then the
        // size dialog the kind click opened.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(kind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(size).performClick();
        settle(a);
    }

    @Test
    public void j21_viewDocument() throws Exception {
        // initDebug loads OpenCV's native library into the process.
        OpenCVLoader.initDebug();
        Activity_EditPhoto a = openThreePages();
        assertEquals("1/3", counter(a));
        // Page 1, 400 by 500, is drawn upright.
        assertEquals("portrait", shown(a, 0));

        // Swipe to each page and back: the counter follows.
        swipe(a.viewPager, 0.9f, 0.1f);
        assertEquals("2/3", counter(a));
        assertEquals("landscape", shown(a, 1));
        swipe(a.viewPager, 0.9f, 0.1f);
        assertEquals("3/3", counter(a));
        // Swiping from 0.1 to 0.9 goes right, back to the previous page.
        swipe(a.viewPager, 0.1f, 0.9f);
        assertEquals("2/3", counter(a));

        // Zoom in with a double tap: a swipe then moves the page, not to the next one.
        ImageViewTouch image = pageView(a, 1);
        // Two taps at the image centre, 100 ms apart and each held 30 ms, make a double tap.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            touch(image, MotionEvent.ACTION_DOWN, x, y, t + tap * 100, t + tap * 100);
            touch(image, MotionEvent.ACTION_UP, x, y, t + tap * 100, t + tap * 100 + 30);
        }
        frames(image);
        // A scale above 1 means zoomed in, so the next swipe pans the image and the counter stays
        // at 2/3.
        assertTrue(image.getScale() > 1f);
        swipe(a.viewPager, 0.9f, 0.1f);
        assertEquals("2/3", counter(a));

        // Thumbnails: one row a page; tapping the first shows page 1.
        menu(a, R.id.edit_photo_more_thumbnails);
        settle(a);
        // One thumbnail row per page gives 3.
        assertEquals(3, a.listView.getChildCount());
        a.listView.getChildAt(0).findViewById(R.id.photo_item_rl).performClick();
        settle(a);
        assertEquals("1/3", counter(a));

        // Delete the page on screen after confirming: its file and its thumbnail go.
        a.findViewById(R.id.edit_photo_delete).performClick();
        // Deleting page 1 removes file ...1000; the lying page becomes first and the counter reads
        // 1/2.
        confirm(AlertDialog.BUTTON_POSITIVE);
        settle(a);
        frames(a.listView);
        assertFalse(new File(doc, "202401011200001000.jpg").exists());
        assertEquals("1/2", counter(a));
        assertEquals(2, a.listView.getChildCount());
        assertEquals("landscape", shown(a, 0));

        // Add a page from the camera: it lands in this document.
        a.findViewById(R.id.edit_photo_takephoto).performClick();
        // The document screen is paused and stopped as the camera screen covers it.
        edit.pause().stop();
        Activity_CameraPreview camera = Robolectric.buildActivity(Activity_CameraPreview.class, next()).setup().get();
        idle();
        // The shutter callback is handed an 800 by 600 JPEG directly.
        camera.pictureCallback.onPictureTaken(jpeg(800, 600), camera.camera);
        join(camera.saveThread);
        returnTo(detectAndProcess(next()));
        assertEquals(3, a.photoList.size());
        // The new file takes size digit 1 and index 003, although index 000 is free again.
        assertTrue(new File(doc, "202401011200001003.jpg").exists());

        // Add a page from the gallery (the setting's system picker, request code 12).
        a.preferences.edit().putBoolean("setting_import_gallery", true).commit();
        // With setting_import_gallery true, the gallery button starts the system ACTION_PICK.
        a.findViewById(R.id.edit_photo_gallery).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        edit.pause().stop();
        Media.image = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p.jpg");
        Media.image.getParentFile().mkdirs();
        Files.write(Media.image.toPath(), jpeg(600, 800));
        Robolectric.setupContentProvider(Media.class, "media");
        // Hands back the picked URI as the picker would, with Media.image behind it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        returnTo(detectAndProcess(next()));
        assertEquals(4, a.photoList.size());
        // The gallery page takes index 004, after 003 from the camera.
        assertTrue(new File(doc, "202401011200001004.jpg").exists());
        // Back from the chain, the counter is on page 1 of 4.
        assertEquals("1/4", counter(a));

        // Rename the document: the page list's name field.
        rename(a, "Letters");
        File renamed = new File(docs, "Letters");
        // The folder moves: Doc is gone, and Letters holds all four pages, the page paths, the
        // saved folder_name and the main list's only entry.
        assertFalse(doc.exists());
        assertEquals(4, renamed.list((d, n) -> n.endsWith(".jpg")).length);
        assertEquals(renamed.getPath(), new File(a.photoList.get(0).getPath()).getParent());
        assertEquals("Letters", a.preferences.getString("folder_name", ""));
        assertEquals(Arrays.asList("Letters"), mainList());
    }

    @Test
    public void j22_pageList() throws Exception {
        Activity_EditPhoto a = openThreePages();
        ActivityController<Activity_ListPhotos> c = pageList(a);
        Activity_ListPhotos l = c.get();

        // Drag the first page (long press, move) onto the third place and save.
        View grid = l.gridView;
        // Cells 0 and 2 are the first and third pages; the drag starts 10 pixels inside the first.
        View from = l.gridView.getChildAt(0), to = l.gridView.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10, t, t);
        // Holding still for a second, past the long-press timeout, starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_MOVE, to.getLeft() + 10, to.getTop() + 10, t, t + 1100);
        // Frames between the move and the lift let the grid animate its cells into place.
        frames(grid);
        touch(grid, MotionEvent.ACTION_UP, to.getLeft() + 10, to.getTop() + 10, t, t + 1200);
        frames(grid);
        // The order 400x500, 500x400, 450x450 becomes 500x400, 450x450, 400x500, and save renames
        // the files to match.
        assertEquals(1, save(a, c));
        assertEquals("500x400", size(new File(doc, "202401011200001000.jpg")));
        assertEquals("450x450", size(new File(doc, "202401011200001001.jpg")));
        assertEquals("400x500", size(new File(doc, "202401011200001002.jpg")));
        assertEquals("1/3", counter(a));
        assertEquals("landscape", shown(a, 0));

        // Select the second page and delete it, then save.
        c = pageList(a);
        // Cell 1 is now the 450x450 page; after the delete and save, files 000 and 002 stay under
        // their old indexes.
        tapCell(c.get(), 1);
        c.get().findViewById(R.id.photolist_delete).performClick();
        idle();
        assertEquals(2, c.get().gridView.getChildCount());
        assertEquals(1, save(a, c));
        assertEquals(Arrays.asList("202401011200001000.jpg", "202401011200001002.jpg"), jpgs(doc));
        assertEquals("1/2", counter(a));

        // Deleting every page removes the document and closes it.
        c = pageList(a);
        tapCell(c.get(), 0);
        tapCell(c.get(), 1);
        c.get().findViewById(R.id.photolist_delete).performClick();
        // With no page left, save returns 2, the folder is removed and the document screen
        // finishes.
        assertEquals(2, save(a, c));
        assertFalse(doc.exists());
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(), mainList());
    }

    /** A tap on a page of the page list selects or unselects it. */
    static void tapCell(Activity_ListPhotos l, int i) {
        // The tap goes to the cell's listphoto_photo view; frames let the selection drawing
        // finish.
        l.gridView.getChildAt(i).findViewById(R.id.listphoto_photo).performClick();
        frames(l.gridView);
    }

    static List<String> jpgs(File dir) {
        // File.list has no set order, so the names are sorted. It returns null for a missing
        // folder, so this helper needs a folder that exists.
        List<String> names = new ArrayList<>(Arrays.asList(dir.list((d, n) -> n.endsWith(".jpg"))));
        Collections.sort(names);
        return names;
    }

    /** Where each page of the PDF places its image: "page WxH image WxH at X,Y". */
    static List<String> layout(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        List<String> pages = new ArrayList<>();
        // Matches the first "a 0 0 d e f cm" operator in a page's content, the PDF transform that
        // scales the image to a by d and places it at e,f.
        Pattern cm = Pattern.compile("([-\\d.]+) 0 0 ([-\\d.]+) ([-\\d.]+) ([-\\d.]+) cm");
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            // ISO-8859-1 maps each content byte to one char, so the operator text matches as it is
            // stored.
            Matcher m = cm.matcher(new String(reader.getPageContent(i), "ISO-8859-1"));
            assertTrue(m.find());
            // Page sizes are rounded to whole points, and the image numbers are kept as written,
            // such as "197.5".
            pages.add(Math.round(reader.getPageSize(i).getWidth()) + "x" + Math.round(reader.getPageSize(i).getHeight())
                    + " image " + m.group(1) + "x" + m.group(2) + " at " + m.group(3) + "," + m.group(4));
        }
        reader.close();
        return pages;
    }

    @Test
    public void j23_exportPdf() throws Exception {
        // The reader handles SEND and the mail app handles SEND_MULTIPLE, both for PDF and JPEG,
        // so the share goes to one and the e-mail to the other.
        installApp("com.example.reader", Intent.ACTION_SEND);
        installApp("com.example.mail", Intent.ACTION_SEND_MULTIPLE);
        // The digit after the prefix sets each page's paper: 0 Letter, 1 A4, 2 Legal, 3 A3, 4 A5,
        // 5 business card, as the expected layouts show.
        page(doc, "0000", 1224, 1584);
        page(doc, "1001", 200, 300);
        page(doc, "2002", 100, 100);
        page(doc, "3003", 100, 100);
        page(doc, "4004", 100, 100);
        page(doc, "5005", 482, 200);
        Activity_EditPhoto a = open();

        // Share as PDF at the original size: the document's own PDF, one page a page.
        export(a, R.id.edit_photo_share, R.id.sharedialog_pdf_textview, R.id.filesize_originalsize);
        File pdf = new File(doc, "Doc.pdf");
        Intent share = offered();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals("com.example.reader", share.getPackage());
        assertEquals(Uri.fromFile(pdf), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Larger images scale to fit: 1224x1584 halves to 612x792 at 0,0, and 482x200 halves to
        // 241x100 at (156-100)/2 = 28. Smaller images keep their size and are centred: on A4,
        // (595-200)/2 = 197.5 and (842-300)/2 = 271.
        assertEquals(Arrays.asList(
                "612x792 image 612x792 at 0,0", // Letter; larger, scaled down
                "595x842 image 200x300 at 197.5,271", // A4; smaller, kept and centred
                "612x1008 image 100x100 at 256,454", // Legal
                "842x1191 image 100x100 at 371,545.5", // A3
                "420x595 image 100x100 at 160,247.5", // A5
                "241x156 image 241x100 at 0,28"), // business card
                layout(pdf));

        // E-mail it at a medium size: a re-encoded copy in the temporary folder goes to the mail app.
        export(a, R.id.edit_photo_email_pad, R.id.sharedialog_pdf_textview, R.id.filesize_medium);
        // The medium PDF sits in pdfPath under the same name.
        File medium = new File(a.pdfPath, "Doc.pdf");
        Intent mail = offered();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("com.example.mail", mail.getPackage());
        assertEquals(Arrays.asList(Uri.fromFile(medium)), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals(6, new PdfReader(medium.getPath()).getNumberOfPages());
        // Medium keeps all six pages but takes fewer bytes than the original-size PDF.
        assertTrue(medium.length() < pdf.length());

        // Open it in another app.
        menu(a, R.id.edit_photo_more_openin);
        settle(a);
        // Open-in offers the medium PDF, the last one made, for ACTION_VIEW.
        Intent view = offered();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(medium), view.getData());
        assertEquals("application/pdf", view.getType());

        // Save the page on screen to the gallery.
        menu(a, R.id.edit_photo_more_savetogallery);
        // The gallery copy keeps the page's file name under DCIM/SimpleScanner.
        File copy = new File(Environment.getExternalStorageDirectory(), "DCIM/SimpleScanner/202401011200000000.jpg");
        // The test waits for the toast before comparing the copy byte for byte with the page.
        waitUntil(() -> a.getString(R.string.savetogallery).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.savetogallery), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File(doc, "202401011200000000.jpg").toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    @Config(shadows = ShadowPrintManager.class)
    public void j24_print() throws Exception {
        // Page 1 has digit 1 (A4) and page 2 digit 0 (Letter).
        page(doc, "1000", 300, 400);
        page(doc, "0001", 400, 300);
        Activity_EditPhoto a = open();
        menu(a, R.id.edit_photo_more_print);
        settle(a);
        // The print job is named after the document.
        assertEquals("Doc", ShadowPrintManager.jobName);
        PrintDocumentAdapter adapter = ShadowPrintManager.adapter;

        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Lays out on A4 with no previous attributes, and the callback keeps the info it reports.
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                        info[0] = i;
                    }
                }, new Bundle());
        assertEquals("Doc", info[0].getName());
        // Two pages, one per page file.
        assertEquals(2, info[0].getPageCount());

        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "printed.pdf");
        final PageRange[][] written = new PageRange[1][];
        // The output is a cache file, opened write-only and created if missing.
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        fd.close();
        assertArrayEquals(new PageRange[] {PageRange.ALL_PAGES}, written[0]);
        // The printed bytes equal Doc.pdf in the document folder.
        assertArrayEquals(Files.readAllBytes(new File(doc, "Doc.pdf").toPath()), Files.readAllBytes(out.toPath()));
        // Each page keeps its own paper although A4 was requested. 300x400 sits on A4 at
        // (595-300)/2 = 147.5 and (842-400)/2 = 221; 400x300 sits on Letter at 106, 246.
        assertEquals(Arrays.asList("595x842 image 300x400 at 147.5,221", "612x792 image 400x300 at 106,246"), layout(out));
    }

    /** The first page on opening, and a page opened from its thumbnail, end at full size. */
    @Test
    public void pagesEndAtFullSize() throws Exception {
        page(doc, "1000", 800, 1000);
        page(doc, "1001", 1000, 800);
        // The first page's load ends before the pager has laid out its pages.
        edit = Robolectric.buildActivity(Activity_EditPhoto.class, tapDoc()).create();
        // Only create has run when the load thread is joined; start, postCreate, resume and
        // visible follow.
        join(edit.get().loadThread);
        edit.start().postCreate(null).resume().visible();
        Activity_EditPhoto a = edit.get();
        settle(a);
        // 800 is the file's full width.
        assertEquals(800, pageView(a, 0).getDrawable().getIntrinsicWidth());

        menu(a, R.id.edit_photo_more_thumbnails);
        settle(a);
        // Row 1 is page 2, and its picture must end at the full width of 1000.
        a.listView.getChildAt(1).findViewById(R.id.photo_item_rl).performClick();
        settle(a);
        assertEquals("2/2", counter(a));
        assertEquals(1000, pageView(a, 1).getDrawable().getIntrinsicWidth());
    }

    /** A cancelled delete, a jump from the page counter, the thumbnail's delete, the last page. */
    @Test
    public void deletingAndJumpingPages() throws Exception {
        Activity_EditPhoto a = openThreePages();
        a.findViewById(R.id.edit_photo_delete).performClick();
        // Cancelling keeps all three files and the current page.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, jpgs(doc).size());
        assertEquals("1/3", counter(a));

        a.findViewById(R.id.edit_photo_page).performClick();
        // The picker is found through its inner text field, the platform id numberpicker_input,
        // whose parent is the NumberPicker.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(picker.getContext().getResources()
                .getIdentifier("numberpicker_input", "id", "android")).getParent()).setValue(3);
        confirm(AlertDialog.BUTTON_POSITIVE);
        settle(a);
        assertEquals("3/3", counter(a));
        // Page 3 is pager item 2, since items count from 0.
        assertEquals(2, a.viewPager.getCurrentItem());

        menu(a, R.id.edit_photo_more_thumbnails);
        settle(a);
        View row = a.listView.getChildAt(1);
        // Row 1 is page 2: the screen moves there first, then the row's own delete button is
        // pressed.
        row.findViewById(R.id.photo_item_rl).performClick();
        settle(a);
        frames(a.listView);
        a.listView.getChildAt(1).findViewById(R.id.photo_item_delete).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        settle(a);
        frames(a.listView);
        // Only file 001 goes, the others keep their names, and the counter shows 2 of 2.
        assertEquals(Arrays.asList("202401011200001000.jpg", "202401011200001002.jpg"), jpgs(doc));
        assertEquals(2, a.listView.getChildCount());
        assertEquals("2/2", counter(a));

        // Two more deletes empty the folder, yet jpgs works here because the folder itself
        // remains.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.edit_photo_delete).performClick();
            confirm(AlertDialog.BUTTON_POSITIVE);
            settle(a);
        }
        assertEquals(Arrays.asList(), jpgs(doc));
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(), mainList());
    }

    /** The name field refuses an empty name and another document's, and cleans a name. */
    @Test
    public void renameRules() throws Exception {
        page(doc, "1000", 400, 500);
        page(new File(docs, "Other"), "1000", 400, 500);
        Activity_EditPhoto a = open();
        // A single space counts as an empty name, and "Other" already names a document in docs.
        assertEquals(a.getString(R.string.filemamecouldbeempty), rename(a, " "));
        assertEquals(a.getString(R.string.filealreadyexists), rename(a, "Other"));
        assertTrue(doc.exists());
        // After both refusals, the folder and the saved folder_path are unchanged.
        assertEquals(doc.getPath(), a.preferences.getString("folder_path", ""));

        // Characters a file name cannot hold become "-", with a time stamp; the list keeps the name.
        rename(a, "a:b");
        String[] left = docs.list();
        Arrays.sort(left);
        // "Other" sorts first because capital O precedes lower-case a, so left[1] is the renamed
        // folder: a-b- followed by 14 digits.
        assertEquals("Other", left[0]);
        assertTrue(left[1], left[1].matches("a-b-[0-9]{14}"));
        assertEquals(new File(docs, left[1]).getPath(), new File(a.photoList.get(0).getPath()).getParent());
        // The saved name and the main list keep "a:b" while the folder name is cleaned.
        assertEquals("a:b", a.preferences.getString("folder_name", ""));
        assertTrue(mainList().contains("a:b"));
    }

    /** The delete button follows the selection; Back keeps the pages as they were. */
    @Test
    public void pageListSelectionAndBack() throws Exception {
        page(doc, "1000", 300, 400);
        page(doc, "1001", 400, 300);
        Activity_EditPhoto a = open();
        ActivityController<Activity_ListPhotos> c = pageList(a);
        Activity_ListPhotos l = c.get();
        View delete = l.findViewById(R.id.photolist_delete);
        // With nothing selected, delete is disabled; one tap selects the cell and enables it, and
        // a second tap clears both.
        assertFalse(delete.isEnabled());
        tapCell(l, 0);
        assertTrue(delete.isEnabled());
        tapCell(l, 0);
        assertFalse(delete.isEnabled());

        tapCell(l, 1);
        delete.performClick();
        // The delete takes the page out of the list's adapter only.
        assertEquals(1, l.adapter.getCount());
        l.findViewById(R.id.photolist_back).performClick();
        assertTrue(l.isFinishing());
        // Back finishes with RESULT_CANCELED, and both files stay.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(l).getResultCode());
        assertEquals(Arrays.asList("202401011200001000.jpg", "202401011200001001.jpg"), jpgs(doc));
    }

    /** A drag that scrolls the page list past pages out of view, and a drag the system cancels. */
    @Test
    public void pageListLongDrag() throws Exception {
        page(doc, "1000", 400, 300);
        // Pages 001 to 014 are 300x400 and only page 000 is 400x300, so that size marks where page
        // 000 lands; for example, String.format("1%03d", 7) gives "1007".
        for (int i = 1; i < 15; i++) {
            page(doc, String.format("1%03d", i), 300, 400);
        }
        Activity_EditPhoto a = open();
        ActivityController<Activity_ListPhotos> c = pageList(a);
        View grid = c.get().gridView;
        // Counts the windows before the drag; a drag's floating picture adds one.
        ShadowWindowManagerImpl windows = Shadow.extract(c.get().getWindowManager());
        int shown = windows.getViews().size();

        // Hold the first page low beside the cells until the grid has scrolled, then drop it on a page in view.
        long t = SystemClock.uptimeMillis();
        // Starts 10 pixels into the top-left cell, which is page 000.
        touch(grid, MotionEvent.ACTION_DOWN, 10, 10, t, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves, 50 ms apart, one pixel inside the right edge and 5 pixels above the
            // bottom.
            touch(grid, MotionEvent.ACTION_MOVE, grid.getWidth() - 1, grid.getHeight() - 5, t, t + 1000 + i * 20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The drop cell is child 1 of the scrolled grid, so its adapter position is the first
        // visible position plus one.
        int target = c.get().gridView.getFirstVisiblePosition() + 1;
        View to = c.get().gridView.getChildAt(1);
        touch(grid, MotionEvent.ACTION_MOVE, to.getLeft() + 10, to.getTop() + 10, t, t + 1500);
        frames(grid);
        touch(grid, MotionEvent.ACTION_UP, to.getLeft() + 10, to.getTop() + 10, t, t + 1600);
        frames(grid);
        // A target above 3 proves the grid scrolled during the drag.
        assertTrue(target > 3);

        // A drag the system cancels ends like a drop: its floating picture goes.
        t = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, to.getLeft() + 10, to.getTop() + 10, t, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the long press, one window more than before is shown.
        assertEquals(shown + 1, windows.getViews().size());
        touch(grid, MotionEvent.ACTION_CANCEL, to.getLeft() + 10, to.getTop() + 10, t, t + 1100);
        frames(grid);
        // After the cancel, the count is back to what it was before the drag.
        assertEquals(shown, windows.getViews().size());
        assertEquals(1, save(a, c));
        // Page 000's 400x300 picture now sits at the target index; the cancelled drag moved
        // nothing.
        assertEquals("400x300", size(new File(doc, String.format("202401011200001%03d.jpg", target))));
    }

    /** JPEG instead of PDF, and the share and e-mail lists keep to their kind of app. */
    @Test
    public void exportBranches() throws Exception {
        page(doc, "1000", 300, 400);
        page(doc, "1001", 400, 300);
        Activity_EditPhoto a = open();
        // Only a SEND handler is installed here, and the PDF share ends with the error toast.
        installApp("com.example.mail", Intent.ACTION_SEND);
        export(a, R.id.edit_photo_share, R.id.sharedialog_pdf_textview, R.id.filesize_originalsize);
        assertEquals("Error: Cannot open or share created PDF report.", ShadowToast.getTextOfLatestToast());

        installApp("com.example.gallery", Intent.ACTION_SEND_MULTIPLE);
        export(a, R.id.edit_photo_email_pad, R.id.sharedialog_pdf_textview, R.id.filesize_originalsize);
        // With only a SEND_MULTIPLE handler added, the e-mail export shows the cannofindmail
        // toast.
        assertEquals(a.getString(R.string.cannofindmail), ShadowToast.getTextOfLatestToast());

        // JPEG at the original size: the pages themselves.
        export(a, R.id.edit_photo_share, R.id.sharedialog_jpegimage_textview, R.id.filesize_originalsize);
        Intent jpegs = offered();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpegs.getAction());
        assertEquals("image/jpeg", jpegs.getType());
        List<Uri> pages = jpegs.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pages.size());
        // The original size sends the page files themselves, straight from the document folder.
        assertTrue(pages.contains(Uri.fromFile(new File(doc, "202401011200001000.jpg"))));

        // JPEG at the small size: re-encoded copies in the temporary folder.
        export(a, R.id.edit_photo_share, R.id.sharedialog_jpegimage_textview, R.id.filesize_small);
        pages = offered().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        File small = new File(a.jpgPath, "202401011200001001.jpg");
        assertTrue(pages.contains(Uri.fromFile(small)));
        // The small copy keeps 400x300 but has fewer bytes than the page.
        assertEquals("400x300", size(small));
        assertTrue(small.length() < new File(doc, "202401011200001001.jpg").length());
    }

    /** A page file that cannot be decoded stays blank; the others swipe, and smaller exports leave it out. */
    @Test
    public void undecodablePage() throws Exception {
        installApp("com.example.reader", Intent.ACTION_SEND);
        installApp("com.example.gallery", Intent.ACTION_SEND_MULTIPLE);
        page(doc, "1000", 400, 500);
        // The middle page is an empty file, which cannot be decoded.
        Files.write(new File(doc, "202401011200001001.jpg").toPath(), new byte[0]);
        page(doc, "1002", 500, 400);
        Activity_EditPhoto a = open();
        // Two swipes pass the blank page and reach page 3, drawn lying.
        swipe(a.viewPager, 0.9f, 0.1f);
        swipe(a.viewPager, 0.9f, 0.1f);
        settle(a);
        assertEquals("3/3", counter(a));
        assertEquals("landscape", shown(a, 2));

        export(a, R.id.edit_photo_share, R.id.sharedialog_jpegimage_textview, R.id.filesize_small);
        List<Uri> pages = offered().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The small JPEG export sends two files of three, leaving out the empty page.
        assertEquals(2, pages.size());
        export(a, R.id.edit_photo_share, R.id.sharedialog_pdf_textview, R.id.filesize_medium);
        File pdf = new File(a.pdfPath, "Doc.pdf");
        assertEquals(Uri.fromFile(pdf), offered().getParcelableExtra(Intent.EXTRA_STREAM));
        // The temporary PDF folder holds only the new Doc.pdf, which has two pages.
        assertEquals(Arrays.asList("Doc.pdf"), Arrays.asList(new File(a.pdfPath).list()));
        assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
    }

    /** A document whose name is too long for its PDF's name: the PDF share ends, and leaving after a change closes. */
    @Test
    public void nameTooLongForPdf() throws Exception {
        // The PDF is named after the document, so 252 characters plus ".pdf" make 256, one above
        // the 255 allowed for a file name on common Linux file systems.
        doc = new File(docs, "D".repeat(252));
        page(doc, "1000", 300, 400);
        Activity_EditPhoto a = open();
        export(a, R.id.edit_photo_share, R.id.sharedialog_pdf_textview, R.id.filesize_originalsize);
        // The progress view must be hidden once the failed export ends.
        assertEquals(View.GONE, a.progressView.getVisibility());

        a.findViewById(R.id.edit_photo_rotate).performClick();
        // The rotate is a change, and the test waits until isBusy clears.
        waitUntil(() -> !a.isBusy);
        a.findViewById(R.id.edit_photo_back).performClick();
        // Back after a change asks for confirmation, and the positive button leaves.
        confirm(AlertDialog.BUTTON_POSITIVE);
        settle(a);
        assertTrue(a.isFinishing());
    }

    /** A layout the print service cancels is reported cancelled, not laid out; a write whose PDF is gone, failed. */
    @Test
    @Config(shadows = ShadowPrintManager.class)
    public void printCancelledOrFailed() throws Exception {
        page(doc, "1000", 300, 400);
        Activity_EditPhoto a = open();
        menu(a, R.id.edit_photo_more_print);
        settle(a);
        CancellationSignal cancelled = new CancellationSignal();
        // The signal is cancelled before onLayout runs, so only onLayoutCancelled may be reported.
        cancelled.cancel();
        final List<String> calls = new ArrayList<>();
        // The callback records each call in order, with empty print attributes.
        ShadowPrintManager.adapter.onLayout(null, new PrintAttributes.Builder().build(), cancelled,
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                        calls.add("finished");
                    }

                    @Override
                    public void onLayoutCancelled() {
                        calls.add("cancelled");
                    }
                }, new Bundle());
        assertEquals(Arrays.asList("cancelled"), calls);

        // Removing the document's PDF makes the following write fail.
        assertTrue(new File(doc, "Doc.pdf").delete());
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(a.getCacheDir(), "printed.pdf"),
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
        ShadowPrintManager.adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        calls.add("written");
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        calls.add("failed");
                    }
                });
        fd.close();
        // Exactly two calls, in order: the layout's cancel and the write's failure.
        assertEquals(Arrays.asList("cancelled", "failed"), calls);
    }
}
