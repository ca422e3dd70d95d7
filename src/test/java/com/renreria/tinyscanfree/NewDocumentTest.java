/*
 * Robolectric tests that drive the scanner's new-document flow from end to end: a photo from the
 * camera, the system gallery or the in-app album, then page detection, cropping, filters and
 * saving a named document. photo() draws a synthetic page whose corners come from PAGE, and
 * assertOnPage() checks detected corners against those same shares. The camera shadows hand that
 * photo to the shutter or refuse to open, and Media serves the MediaStore rows that picture()
 * adds. setUp() resets storage, permissions, preferences, the fake MediaStore rows and the
 * database before each test. Each screen is started from the intent that the previous screen
 * queued, and the helpers wait on the screens' worker threads while running the main looper so
 * that posted work lands before the asserts.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easyinc.scanner.R;
import com.example.localalbum.common.AlbumManager;
import com.obrevio.tools.BitmapHolder;
import com.renreria.database.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** A new document made from the camera, the gallery or the album, cropped, filtered and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewDocumentTest {

    /** The page's corners TL, TR, BR, BL as shares of the picture's width and height. */
    static final float[] PAGE = {0.2f, 0.1f, 0.8f, 0.12f, 0.85f, 0.9f, 0.15f, 0.88f};

    /** A photo of a page on a dark desk: a light quadrilateral with a red stamp and black lines. */
    static byte[] photo(int w, int h) {
        // The bitmap is drawn in memory and then compressed, so callers get the bytes of a JPEG
        // file. The desk is dark gray at 40 on each channel, and the page is light gray at 235.
        // For 600 x 800 the page's top-left corner falls at (120, 80) and its bottom-right corner
        // at (510, 720).
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 40, 40));
        Paint p = new Paint();
        p.setColor(Color.rgb(235, 235, 235));
        Path page = new Path();
        page.moveTo(w * PAGE[0], h * PAGE[1]);
        // Steps i = 2, 4 and 6 draw lines to the top-right, bottom-right and bottom-left corners,
        // and close() returns the path to the top-left corner.
        for (int i = 2; i < 8; i += 2) {
            page.lineTo(w * PAGE[i], h * PAGE[i + 1]);
        }
        page.close();
        c.drawPath(page, p);
        p.setColor(Color.rgb(200, 30, 30));
        // The red stamp covers 30% to 45% of the width and 20% to 30% of the height, which lies
        // inside the page; colours() later counts its pixels as red because 200 - 30 = 170 is
        // above 50.
        c.drawRect(w * 0.3f, h * 0.2f, w * 0.45f, h * 0.3f, p);
        p.setColor(Color.BLACK);
        // Eight black bars, each 0.012 of the height tall (about 10 px at 800) and spaced 0.05
        // apart from 0.4. The last bar starts at 0.75 of the height, still above the page's bottom
        // edge at 0.88 to 0.9.
        for (int i = 0; i < 8; i++) {
            c.drawRect(w * 0.3f, h * (0.4f + i * 0.05f), w * 0.7f, h * (0.412f + i * 0.05f), p);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 blurs the edges slightly, which is one reason assertOnPage() allows a
        // tolerance rather than exact corners.
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The camera hands the shutter a real photo. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Robolectric fills this field with the Camera that the shadow stands for, so the callback
         * receives the same camera object that the screen opened.
         */
        @RealObject
        Camera real;

        /**
         * The shutter and raw callbacks are ignored. Only the jpeg callback runs, synchronously
         * and on the caller's thread, so the screen's handler has a 600 x 800 photo before
         * takePicture returns.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(photo(600, 800), real);
        }
    }

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Every open() fails. The tests expect both camera screens to finish with result code 1
         * instead of crashing.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** MediaStore's images: id, file and orientation of each picture the test made. */
    public static class Media extends ContentProvider {
        /**
         * Each row is {id, file path}. The list is static, so setUp() clears it and picture() adds
         * to it; queries read it at the moment they run.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The cursor takes the caller's projection, so each requested column gets one value
            // per matching row.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                // When the URI ends in a number, only the row whose id has that number as text
                // passes. For example, .../images/media/7 keeps the row with id 7, and id 99 with
                // no row gives an empty cursor. A table URI with no numeric end returns every row.
                if (uri.getLastPathSegment().matches("[0-9]+") && !uri.getLastPathSegment().equals("" + row[0])) {
                    continue;
                }
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // _id and _data come from the row. Any other requested column, such as an
                    // orientation, reads 0.
                    values[i] = columns[i].equals("_id") ? row[0] : columns[i].equals("_data") ? row[1] : 0;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a JPEG type, whatever file the row points to.
            return "image/jpeg";
        }

        /**
         * Writes through the provider change nothing. Tests seed rows by adding to the static list
         * instead.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    MyApplication app;
    File docs;

    @Before
    public void setUp() {
        // The screens check the storage state before they save. Some tests set it to removed and
        // then mounted again to see the error toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting the permissions up front lets the screens go straight to the camera and the
        // files without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        app = MyApplication.from(RuntimeEnvironment.getApplication());
        // Every document saved in a test lands in this folder, and the tests list it to check
        // names and page counts.
        docs = new File(Environment.getExternalStorageDirectory(), "SimpleScanner/Documents");
        docs.mkdirs();
        // The work directory is handed over with a trailing "/". The tests that add pages to an
        // open document set it again without the slash.
        app.setWorkDirectory(docs.getPath() + "/");
        prefs().putFloat("photoswidth", 320).putFloat("photosheight", 470).commit();
        // Without this, rows from a previous test in the same class could still resolve ids.
        Media.rows.clear();
        // "media" is the MediaStore authority, so the screens' queries on MediaStore image URIs
        // reach Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Each test starts on its own database.
        DatabaseHelper.instance = null;
    }

    /**
     * Returns an editor on the app's private preferences, mode 0. Callers must commit() before
     * building the screen that reads the value.
     */
    static android.content.SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SimpleScannerPro", 0).edit();
    }

    /** A photo of a page saved under the storage's folder, and listed in MediaStore. */
    static File picture(String folder, String name, long id) throws Exception {
        // The folder is relative to external storage, so "DCIM/Camera" gives an album row titled
        // Camera.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo(600, 800));
        }
        // Listing the path under the id lets a content URI that ends in that id resolve to this
        // file.
        Media.rows.add(new Object[] {id, file.getPath()});
        return file;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 600 times, each time sleeping 20 ms of real time and advancing the main
        // looper by 50 ms. That is about 12 s of real time at most. Background threads progress
        // during the sleep, and work they post to the main thread runs in the idle.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Repeats the check one last time, so a condition that never came true fails the test
        // here.
        assertTrue(done.getAsBoolean());
    }

    static void join(Thread thread) throws InterruptedException {
        // A null thread means the screen started none. The join waits at most 30 s, and the idle
        // then runs whatever the thread posted to the main looper.
        if (thread != null) {
            thread.join(30000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The corners lie on the page drawn in a w x h picture. */
    static void assertOnPage(int[] corners, int w, int h) {
        // Even indices are x values scaled by w, and odd ones are y values scaled by h. The
        // tolerance is 3% of the longer side: for 600 x 800 that is 24 px around an expected
        // top-left of (120, 80).
        for (int i = 0; i < 8; i++) {
            float expected = PAGE[i] * (i % 2 == 0 ? w : h);
            assertEquals("corner value " + i + " of " + Arrays.toString(corners), expected, corners[i], 0.03f * Math.max(w, h));
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Checks that the queued intent names the expected screen before building it. setup() runs
        // the screen through create, start and resume and makes it visible.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity from) {
        // Takes the next started intent off the shadow's queue, or returns null when none is left.
        // The tests assert null to show that a step opened nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    /** What the screen started for a result; taken off the list of started screens as well. */
    static IntentForResult forResult(Activity from) {
        // A start for a result also lands on the plain started list. Popping it here keeps a later
        // next() from returning the same intent again.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    static Activity_Main main() {
        return Robolectric.buildActivity(Activity_Main.class).setup().get();
    }

    /** The document rows of the main screen's grid, as "name:pages". */
    static List<String> documents(Activity_Main main) {
        // Each row is built fresh with a null convertView, so the texts read are the adapter's
        // current data.
        GridView grid = main.findViewById(R.id.main_grid);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            rows.add(((TextView) row.findViewById(R.id.griditem3_folder)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.griditem3_text)).getText());
        }
        return rows;
    }

    /** The camera screen the main screen's camera button starts, for a result. */
    static IntentForResult camera(Activity_Main main) {
        // The request goes into the shadow's queue. The camera screen itself is built only when
        // the test calls start() with the returned intent.
        main.findViewById(R.id.main_camera).performClick();
        return forResult(main);
    }

    /** A tap on the preview focuses; the shutter waits for the focus to end. */
    static void focus(View preview, Camera camera) {
        // The shutter is looked up on the preview's own activity, so the same helper works for the
        // phone and the tablet screens.
        View shutter = ((Activity) preview.getContext()).findViewById(R.id.takepicture);
        // A tap starts focusing, and the test expects the shutter to stay disabled until the
        // autofocus callback reports success and the posted work has run.
        preview.performClick();
        assertFalse(shutter.isEnabled());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shutter.isEnabled());
    }

    /** The shutter focuses, then takes the picture. */
    static void shutter(Activity screen, Camera camera) {
        screen.findViewById(R.id.takepicture).performClick();
        // The tap on the shutter starts a focus. Reporting success then leads to takePicture,
        // which under PhotoCamera delivers the photo at once.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void j14TakePhoto() throws Exception {
        // The test expects the camera to be started with request code 0.
        IntentForResult camera = camera(main());
        assertEquals(0, camera.requestCode);
        Activity_CameraPreview preview = start(Activity_CameraPreview.class, camera.intent);
        // Runs the work that opening the camera posted, so previewView and camera are set before
        // focusing.
        shadowOf(Looper.getMainLooper()).idle();

        focus(preview.previewView, preview.camera);
        shutter(preview, preview.camera);
        // The photo from the jpeg callback is written on saveThread. The join waits for that
        // write, and the idle runs the start of detection that follows.
        join(preview.saveThread);
        Activity_Detect detect = start(Activity_Detect.class, next(preview));
        shadowOf(Looper.getMainLooper()).idle();
        // For a camera shot the test expects detection to run without a worker thread, so its
        // corners can be read right after the idle.
        assertNull(detect.worker);
        // The corners are in the crop bitmap's coordinates, so they are checked against the size
        // of that bitmap and not the 600 x 800 photo.
        assertOnPage(detect.cropview.getPoint(), detect.cropBitmap.getWidth(), detect.cropBitmap.getHeight());
    }

    @Test
    public void j15ImportFromGallery() throws Exception {
        // Id 7 is what the picker result below points at.
        File file = picture("DCIM/Camera", "a.jpg", 7);
        // With this preference set, the gallery button is expected to open the system picker for
        // images rather than the in-app album.
        prefs().putBoolean("setting_import_gallery", true).commit();
        Activity_Main main = main();
        main.findViewById(R.id.main_gallery).performClick();
        IntentForResult pick = forResult(main);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // The URI ends in 7, so Media resolves it to the file written above. The test expects the
        // app to record that path as the image to detect.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
        assertEquals(file.getPath(), app.getImagePath());
        Activity_Detect detect = start(Activity_Detect.class, next(main));
        // Detection of a gallery picture runs on a worker thread, and join() waits for it before
        // the corners are read.
        join(detect.worker);
        assertOnPage(detect.cropview.getPoint(), detect.cropBitmap.getWidth(), detect.cropBitmap.getHeight());
    }

    /** The album screen of the folder in the row shown at that position. */
    static ActivityController<LocalAlbumDetailActivity> openFolder(LocalAlbumActivity album, int position) throws Exception {
        // Clicking the row queues the folder's detail screen, which is then built from that
        // intent.
        shadowOf(album.albumList).performItemClick(position);
        Intent intent = next(album);
        ActivityController<LocalAlbumDetailActivity> detail = Robolectric.buildActivity(LocalAlbumDetailActivity.class, intent).setup();
        // The adapter is set after a background load, so the helper waits for it. populateItems()
        // then lays out the children so that getChildAt() finds the cells.
        waitFor(() -> detail.get().imageGrid.getAdapter() != null);
        shadowOf(detail.get().imageGrid).populateItems();
        return detail;
    }

    static LocalAlbumActivity album(Activity_Main main) throws Exception {
        main.findViewById(R.id.main_gallery).performClick();
        LocalAlbumActivity album = start(LocalAlbumActivity.class, next(main));
        waitFor(() -> album.albumList.getAdapter() != null);
        // The folder list fills in the background as well, so the same wait-then-populate order is
        // needed before any row is read.
        shadowOf(album.albumList).populateItems();
        return album;
    }

    @Test
    public void j16ImportFromLocalAlbum() throws Exception {
        // Three pictures in two folders. The expected list groups them by folder name with counts,
        // Camera first.
        File first = picture("DCIM/Camera", "a.jpg", 1);
        File second = picture("DCIM/Camera", "b.jpg", 2);
        picture("Pictures/Shots", "c.jpg", 3);
        LocalAlbumActivity album = album(main());
        List<String> rows = new ArrayList<>();
        // Children exist only because album() populated the list.
        for (int i = 0; i < album.albumList.getChildCount(); i++) {
            View row = album.albumList.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.textview_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textview_count)).getText());
        }
        assertEquals(Arrays.asList("Camera 2", "Shots 1"), rows);

        ActivityController<LocalAlbumDetailActivity> controller = openFolder(album, 0);
        LocalAlbumDetailActivity detail = controller.get();
        GridView grid = detail.imageGrid;
        assertEquals(2, grid.getChildCount());
        // With nothing picked the import button is disabled. Each pick updates its label with the
        // count, as in Import(1).
        assertFalse(detail.saveButton.isEnabled());
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        assertEquals("Import(1)", detail.saveButton.getText().toString());
        detail.saveButton.performClick();
        // A single picked picture goes straight to detection, and the worker is joined so its
        // result is in place before the path is checked.
        join(start(Activity_Detect.class, next(detail)).worker);
        assertEquals(first.getPath(), app.getImagePath());

        // Back from detection, a second picture: both go to batch crop.
        controller.pause().resume();
        grid.getChildAt(1).findViewById(R.id.imageView).performClick();
        assertEquals("Import(2)", detail.saveButton.getText().toString());
        detail.saveButton.performClick();
        assertEquals(Activity_MoreProcess.class.getName(), next(detail).getComponent().getClassName());
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), app.getPageNames());
        // After handing the pages on, the detail screen closes itself.
        assertTrue(detail.isFinishing());
    }

    /** A photo taken from the album screen goes on to detection as one page, and the album closes. */
    @Test
    public void albumTakesAPhoto() throws Exception {
        LocalAlbumActivity album = album(main());
        // The album manager is a shared instance that may already hold selections, so the check
        // compares against this count plus one.
        int selected = AlbumManager.getInstance().getSelectedImages().size();
        album.findViewById(R.id.album_camera).performClick();
        Intent capture = next(album);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names the output file. The test writes the photo there itself, as a
        // camera app would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(photo(600, 800));
        }
        // A cancelled capture starts nothing. An OK result adds one selected image and opens
        // detection on the output file.
        shadowOf(album).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(next(album));
        shadowOf(album).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(selected + 1, AlbumManager.getInstance().getSelectedImages().size());
        Activity_Detect detect = start(Activity_Detect.class, next(album));
        join(detect.worker);
        assertEquals(output.getPath(), app.getImagePath());
        assertOnPage(detect.cropview.getPoint(), detect.cropBitmap.getWidth(), detect.cropBitmap.getHeight());
        // Closing the album is posted, so a second of looper time is run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(album.isFinishing());
    }

    /** The rows the list shows, by their text. */
    static List<String> texts(ListView list) {
        // Children exist only after populateItems(). Each row is expected to be a plain TextView.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** The PDF tab lists folders and PDF files by name, and a tapped folder or "Back to ../" opens. */
    @Test
    public void albumPdfTabWalksFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Letters gets a subfolder, a PDF and a text file. The expected listing of Letters has no
        // notes.txt, so files that are not PDFs are left out.
        new File(root, "Letters/old").mkdirs();
        new File(root, "Letters/bill.pdf").createNewFile();
        new File(root, "Letters/notes.txt").createNewFile();
        new File(root, "a.pdf").createNewFile();
        LocalAlbumActivity album = album(main());
        album.pdfTab.performClick();
        // The app's own folders stand beside them.
        List<String> top = texts(album.pdfList);
        // The test expects the root PDF first and the Letters folder somewhere in the list, beside
        // other folders the app keeps.
        assertTrue(top.toString(), top.indexOf("a.pdf") == 0 && top.contains("Letters"));

        shadowOf(album.pdfList).performItemClick(top.indexOf("Letters"));
        assertEquals("Letters", album.titleView.getText().toString());
        assertEquals(Arrays.asList("Back to ../", "bill.pdf", "old"), texts(album.pdfList));
        // A PDF file row has no action.
        shadowOf(album.pdfList).performItemClick(1);
        assertEquals("Letters", album.titleView.getText().toString());
        shadowOf(album.pdfList).performItemClick(0);
        // The back row returns to the root, marked by atRoot, whose list again holds a.pdf.
        assertTrue(album.atRoot && texts(album.pdfList).contains("a.pdf"));
    }

    /** Detection of the page in a 600 x 800 photo, shown on a screen that fits it at about half size. */
    Activity_Detect detect() throws Exception {
        // The screen is built without an intent and reads the image path from the application
        // object.
        app.setImagePath(picture("DCIM/Camera", "a.jpg", 1).getPath());
        Activity_Detect detect = Robolectric.buildActivity(Activity_Detect.class).setup().get();
        join(detect.worker);
        return detect;
    }

    static void drag(View view, int fromX, int fromY, int toX, int toY) {
        // All events share one down time. Move and up follow at 10 and 20 ms, and equal start and
        // end points make the gesture a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void j17DetectAndCrop() throws Exception {
        Activity_Detect detect = detect();
        int w = detect.cropBitmap.getWidth(), h = detect.cropBitmap.getHeight();
        // A scale below 1 means the crop bitmap is shown smaller than the photo. Corners on the
        // view are divided by scale to get photo pixels, so with a scale of 0.5, x = 10 becomes
        // 20.
        assertTrue(detect.scale < 1);
        int[] found = detect.cropview.getPoint();
        assertOnPage(found, w, h);

        // The first tap sets the corners to the whole bitmap, and the second tap brings back the
        // detected corners unchanged.
        detect.findViewById(R.id.detect_full).performClick();
        assertEquals(Arrays.toString(new int[] {0, 0, w, 0, w, h, 0, h}), Arrays.toString(detect.cropview.getPoint()));
        detect.findViewById(R.id.detect_full).performClick();
        assertEquals(Arrays.toString(found), Arrays.toString(detect.cropview.getPoint()));

        // A drag that starts 2 px inside the top-left corner picks that corner alone. It ends at
        // (10, 12), and the other six values stay as detected.
        drag(detect.cropview, found[0] + 2, found[1] + 2, 10, 12);
        int[] moved = detect.cropview.getPoint();
        assertEquals(Arrays.toString(new int[] {10, 12}), Arrays.toString(Arrays.copyOf(moved, 2)));
        assertEquals(Arrays.toString(Arrays.copyOfRange(found, 2, 8)), Arrays.toString(Arrays.copyOfRange(moved, 2, 8)));

        detect.sizeText.performClick();
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = sizes.findViewById(R.id.pagesize_list);
        shadowOf(list).populateItems();
        // Item 3 of the size list is expected to be A3, stored as page size 3, with the dialog
        // closed after the pick.
        shadowOf(list).performItemClick(3);
        assertEquals("A3", detect.sizeText.getText().toString());
        assertEquals(3, app.getPageSize());
        assertFalse(sizes.isShowing());

        detect.findViewById(R.id.detect_save).performClick();
        assertEquals(Activity_Process.class.getName(), next(detect).getComponent().getClassName());
        // The values handed on are truncated to int after dividing by scale, which is the same
        // cast that the assertion applies.
        assertEquals((int) (10 / detect.scale), app.getPoints()[0]);
        assertEquals((int) (moved[4] / detect.scale), app.getPoints()[4]);
        // Processing gets the full photo through the BitmapHolder singleton rather than through
        // the intent.
        assertEquals(detect.originBitmap, BitmapHolder.getInstance().getBitmap());
    }

    static int pixel(String file, int x, int y) {
        // Decodes the whole file to read one pixel. A file that cannot be decoded makes this
        // throw.
        return BitmapFactory.decodeFile(file).getPixel(x, y);
    }

    static Bitmap shown(Activity_Process process) {
        // Assumes that the process screen shows its result as a BitmapDrawable.
        return ((BitmapDrawable) process.imageViewTouch.getDrawable()).getBitmap();
    }

    @Test
    public void j18BatchCropAndProcess() throws Exception {
        prefs().putInt("processid", 1).commit();
        // The list is mutable because the batch screen may change the page list as it goes.
        app.setPageNames(new ArrayList<>(Arrays.asList(picture("batch", "1.jpg", 1).getPath(), picture("batch", "2.jpg", 2).getPath())));
        Activity_MoreProcess crop = Robolectric.buildActivity(Activity_MoreProcess.class).setup().get();
        // The crop view appears and isBusy clears only after the first page has been loaded and
        // detected in the background.
        waitFor(() -> crop.cropView != null && !crop.isBusy);
        assertEquals("1/2", crop.pageLabel.getText().toString());
        assertOnPage(crop.cropView.getPoint(), crop.croppedBitmap.getWidth(), crop.croppedBitmap.getHeight());
        // Saving the first page with its detected corners moves the label on to 2/2.
        crop.findViewById(R.id.detect_save).performClick();
        waitFor(() -> crop.pageLabel.getText().toString().equals("2/2") && !crop.isBusy);
        // The second page is saved with the whole-picture corners, so it keeps the desk around the
        // page.
        crop.findViewById(R.id.detect_full).performClick();
        crop.findViewById(R.id.detect_save).performClick();
        waitFor(crop::isFinishing);

        Intent edit = next(crop);
        assertEquals(Activity_EditPhoto.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("edit", false));
        String[] pages = new File(crop.folderPath).list();
        Arrays.sort(pages);
        // The paths are compared in canonical form because the screen may build its folder path
        // differently from docs.
        assertEquals(new File(docs, "New Document").getCanonicalFile(), new File(crop.folderPath).getCanonicalFile());
        // Names are fourteen digits followed by the page number, from 1000 upward, so the two
        // pages sort in the order they were saved.
        assertTrue(pages[0] + pages[1], pages[0].matches("[0-9]{14}1000.jpg") && pages[1].matches("[0-9]{14}1001.jpg"));
        // The first page is cut out of the desk, the second kept whole.
        assertTrue(Color.red(pixel(crop.folderPath + "/" + pages[0], 15, 15)) > 180);
        assertTrue(Color.red(pixel(crop.folderPath + "/" + pages[1], 15, 15)) < 80);
        // One PicturePath row is expected for each saved page.
        Cursor recorded = DatabaseHelper.getInstance(crop).getReadableDatabase().rawQuery("select endpath from PicturePath", null);
        assertEquals(2, recorded.getCount());
        recorded.close();

        // Without border detection the pages are processed in the background into a new document.
        ExcessiveActivity excessive = Robolectric.buildActivity(ExcessiveActivity.class).setup().get();
        // The first test run already made New Document, so the background processing is expected
        // to take the next free name, New Document(1).
        waitFor(excessive::isFinishing);
        assertEquals(new File(docs, "New Document(1)").getCanonicalFile(), new File(excessive.documentsDir).getCanonicalFile());
        assertEquals(2, new File(excessive.documentsDir).list().length);
        assertEquals(Activity_EditPhoto.class.getName(), next(excessive).getComponent().getClassName());
    }

    /** The process screen on the page of a 600 x 800 photo, its corners handed on by detection. */
    Activity_Process process() throws Exception {
        // Processing reads the photo from BitmapHolder and the corners from the app. For 600 x 800
        // the corners are {120, 80, 480, 96, 510, 720, 90, 704}.
        BitmapHolder.getInstance().setBitmap(BitmapFactory.decodeFile(picture("DCIM/Camera", "a.jpg", 1).getPath()));
        int[] corners = new int[8];
        for (int i = 0; i < 8; i++) {
            corners[i] = Math.round(PAGE[i] * (i % 2 == 0 ? 600 : 800));
        }
        app.setPoints(corners);
        Activity_Process process = Robolectric.buildActivity(Activity_Process.class).setup().get();
        // Joins the load and the first save before any test looks at baseBitmap.
        settle(process);
        return process;
    }

    static void settle(Activity_Process process) throws InterruptedException {
        // Either thread may be null when the screen has not started it. join() then only runs the
        // main looper.
        join(process.loadThread);
        join(process.saveThread);
    }

    /** Shares of the shown preview's pixels: [gray, black or white, red]. */
    static int[] colours(Bitmap b) {
        // Samples every second pixel in both directions, and n counts the samples. Gray means
        // exactly equal channels, black or white is the subset at 0 or 255, and red means red
        // exceeds green by more than 50.
        int gray = 0, bw = 0, red = 0, n = 0;
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2, n++) {
                int c = b.getPixel(x, y);
                boolean isGray = Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
                gray += isGray ? 1 : 0;
                bw += isGray && (Color.red(c) == 0 || Color.red(c) == 255) ? 1 : 0;
                red += Color.red(c) - Color.green(c) > 50 ? 1 : 0;
            }
        }
        // Integer division rounds each share down. A share of 100 therefore means every sample
        // passed, with none left out.
        return new int[] {100 * gray / n, 100 * bw / n, 100 * red / n};
    }

    @Test
    public void j19ProcessFilters() throws Exception {
        Activity_Process process = process();
        // The page is cut out as a rectangle about as large as it stood in the photo.
        Bitmap page = process.baseBitmap;
        // The page's lower edge spans 0.15 to 0.85 of 600, or 420 px, and its sides span 0.78 of
        // 800, or 624 px. The expected ratio is therefore 420 / 624, about 0.67, with 0.05 of
        // slack.
        assertEquals(0.70f * 600 / (0.78f * 800), page.getWidth() / (float) page.getHeight(), 0.05f);
        // Points 2 to 3 px in from each corner must be page-light, with green above 180, so no
        // dark desk is left in the cut.
        for (int[] corner : new int[][] {{2, 2}, {page.getWidth() - 3, 2}, {2, page.getHeight() - 3}, {page.getWidth() - 3, page.getHeight() - 3}}) {
            assertTrue(Color.green(page.getPixel(corner[0], corner[1])) > 180);
        }

        String[] labels = {"COLOR1", "COLOR2", "B&W1", "B&W2", "GRAY", "PHOTO"};
        int[] buttons = {R.id.process_color1, R.id.process_color2, R.id.process_bw1, R.id.process_bw2, R.id.process_gray, R.id.process_photo};
        for (int i = 0; i < buttons.length; i++) {
            TextView button = process.findViewById(buttons[i]);
            assertEquals(labels[i], button.getText().toString());
            // Each label stays on one line on a phone.
            assertEquals(labels[i], 1, button.getLineCount());
            button.performClick();
            settle(process);
            int[] colours = colours(shown(process));
            String what = labels[i] + " " + Arrays.toString(colours);
            // A B&W filter must leave every sample pure black or white. GRAY must leave every
            // sample gray but fewer than half of them pure. The colour and photo filters must keep
            // some red and not be all gray.
            if (labels[i].startsWith("B&W")) {
                assertEquals(what, 100, colours[1]);
            } else if (labels[i].equals("GRAY")) {
                assertTrue(what, colours[0] == 100 && colours[1] < 50);
            } else {
                assertTrue(what, colours[2] > 0 && colours[0] < 100);
            }
        }
        // The loop ends on PHOTO, and the B&W level panel is expected to be hidden then.
        assertTrue(process.bwLayout.getVisibility() != View.VISIBLE);

        // Choosing B&W1 again comes first, so that the level buttons bw1 and bw5 can be used. The
        // two levels must give different pictures, both still purely black and white.
        process.findViewById(R.id.process_bw1).performClick();
        settle(process);
        process.findViewById(R.id.bw1).performClick();
        settle(process);
        Bitmap strong = shown(process);
        process.findViewById(R.id.bw5).performClick();
        settle(process);
        Bitmap light = shown(process);
        assertEquals(100, colours(light)[1]);
        assertFalse(strong.sameAs(light));

        process.findViewById(R.id.process_rotate).performClick();
        // The rotation finishes in the background, and a quarter turn is detected once the shown
        // width equals the old height.
        waitFor(() -> shown(process).getWidth() == light.getHeight());
        Bitmap turned = shown(process);
        assertEquals(light.getWidth(), turned.getHeight());
        for (int[] p : new int[][] {{5, 7}, {light.getWidth() / 2, light.getHeight() / 3}, {light.getWidth() - 9, light.getHeight() - 4}}) {
            // A pixel at (x, y) of the old picture is expected at (H - 1 - y, x) of the new one,
            // where H is the old height, which is a clockwise quarter turn. For (5, 7) that is (H
            // - 8, 5), with 10 of slack on the red value.
            assertEquals(Color.red(light.getPixel(p[0], p[1])), Color.red(turned.getPixel(light.getHeight() - 1 - p[1], p[0])), 10);
        }
    }

    /** Detection, then processing of its page, then the save screen. */
    Activity_SavePhoto saveScreen() throws Exception {
        Activity_Detect detect = detect();
        // Saving on detection hands its corners to the process screen, whose threads are joined
        // before its own save is tapped.
        detect.findViewById(R.id.detect_save).performClick();
        Activity_Process process = start(Activity_Process.class, next(detect));
        settle(process);
        process.findViewById(R.id.process_save).performClick();
        join(process.saveThread);
        return start(Activity_SavePhoto.class, next(process));
    }

    /** Taps the view; true when that gave it the focus. */
    static boolean tapFocuses(View view) {
        // A zero-length drag at (1, 1) works as a tap, which is how the name field is expected to
        // take focus.
        drag(view, 1, 1, 1, 1);
        return view.isFocused();
    }

    /** Taps the name field, as a user does to type a name, and saves under the name. */
    static void save(Activity_SavePhoto save, String name) {
        // The tap comes first so that the field is focused, as it is when a user types in it.
        tapFocuses(save.nameEdit);
        save.nameEdit.setText(name);
        save.findViewById(R.id.save_photo_save).performClick();
    }

    @Test
    public void j20NameAndSaveDocument() throws Exception {
        Activity_SavePhoto save = saveScreen();
        assertEquals("New Document", save.nameEdit.getText().toString());
        // The delete button clears the name. Saving with no name must give the toast and create no
        // folder, and the field must still take focus.
        save.findViewById(R.id.save_text_delete).performClick();
        save.findViewById(R.id.save_photo_save).performClick();
        assertEquals("A file name is required.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, docs.list().length);
        assertTrue(tapFocuses(save.nameEdit));

        save(save, "Receipts");
        waitFor(save::isFinishing);
        Intent edit = next(save);
        assertEquals(Activity_EditPhoto.class.getName(), edit.getComponent().getClassName());
        // The new document holds one page named with fourteen digits and then 1000. The main grid
        // shows it as name:pages, that is Receipts:1.
        String[] pages = new File(docs, "Receipts").list();
        assertEquals(1, pages.length);
        assertTrue(pages[0], pages[0].matches("[0-9]{14}1000.jpg"));
        assertEquals(Arrays.asList("Receipts:1"), documents(main()));
    }

    static String prefString(String key) {
        // Concatenating with "" turns a missing key into "null" and a boolean into "true" or
        // "false", so one comparison type serves all values.
        return "" + RuntimeEnvironment.getApplication().getSharedPreferences("SimpleScannerPro", 0).getAll().get(key);
    }

    static void shoot(Activity_CameraPreview preview) throws Exception {
        // The shutter is followed by a join on the save thread. The sleep keeps two shots from
        // getting the same name, since pages are named to the second.
        shutter(preview, preview.camera);
        join(preview.saveThread);
        // Pages are named to the second.
        Thread.sleep(1100);
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void phoneCameraModes() throws Exception {
        Activity_CameraPreview preview = start(Activity_CameraPreview.class, camera(main()).intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to batch mode shows a toast and a dialog and stores current_singlemode as
        // true. Single mode stores false, and batch mode is then chosen again for the shots below.
        preview.findViewById(R.id.camera_batch).performClick();
        assertEquals("Batch mode", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("true", prefString("current_singlemode"));
        preview.findViewById(R.id.camera_single).performClick();
        assertEquals("Single mode", ShadowToast.getTextOfLatestToast());
        assertEquals("false", prefString("current_singlemode"));
        preview.findViewById(R.id.camera_batch).performClick();

        shoot(preview);
        shoot(preview);
        // In batch mode the shots start no screen. The count label shows 2, and the single-mode
        // button is hidden.
        assertNull(next(preview));
        assertEquals("2", preview.pageCountView.getText().toString());
        assertEquals(View.GONE, preview.findViewById(R.id.camera_single).getVisibility());
        // Batch save hands both pages on to batch crop uncropped, since each file still decodes at
        // the full width of 600.
        preview.findViewById(R.id.batch_saveiamgeview).performClick();
        assertEquals(Activity_MoreProcess.class.getName(), next(preview).getComponent().getClassName());
        assertEquals(2, app.getPageNames().size());
        for (String page : app.getPageNames()) {
            assertEquals(600, BitmapFactory.decodeFile(page).getWidth());
        }
        // With this preference off, the same save is expected to skip cropping and go to the
        // background processing screen.
        prefs().putBoolean("setting_bacth_borderdete", false).commit();
        preview.findViewById(R.id.batch_saveiamgeview).performClick();
        assertEquals(ExcessiveActivity.class.getName(), next(preview).getComponent().getClassName());
    }

    @Test
    @Config(shadows = PhotoCamera.class, qualifiers = "large")
    public void tabletCamera() throws Exception {
        // The large qualifier gives a tablet-sized screen, which the main screen's camera button
        // is expected to answer with the tablet camera.
        Activity_PadCamera camera = start(Activity_PadCamera.class, camera(main()).intent);
        // The tablet screen sets up its preview asynchronously, so the focus cannot start before
        // the wait.
        waitFor(() -> camera.cameraPreview != null);
        focus(camera.cameraPreview, camera.camera);
        shutter(camera, camera.camera);
        // A single shot on the tablet is handled on processThread, after which detection is
        // started.
        join(camera.processThread);
        Activity_Detect detect = start(Activity_Detect.class, next(camera));
        shadowOf(Looper.getMainLooper()).idle();
        assertOnPage(detect.cropview.getPoint(), detect.cropBitmap.getWidth(), detect.cropBitmap.getHeight());

        // In batch mode the shot is written on saveThread. The count label, the strip of
        // thumbnails and the preview image must all show it.
        camera.findViewById(R.id.camera_batch).performClick();
        shutter(camera, camera.camera);
        join(camera.saveThread);
        assertEquals("1", camera.countLabel.getText().toString());
        // The shot joins the strip and shows beside the preview.
        assertEquals(1, camera.thumbStrip.getChildCount());
        assertEquals(View.VISIBLE, camera.previewImage.getVisibility());
        camera.findViewById(R.id.batch_saveiamgeview).performClick();
        assertEquals(Activity_MoreProcess.class.getName(), next(camera).getComponent().getClassName());
        // The paths the tablet kept for the batch must become the app's page names, in the same
        // order.
        assertEquals(camera.savedPaths, app.getPageNames());
    }

    /** A batch shot that the camera hands back empty is no picture; the shutter still takes the next one. */
    @Test
    public void batchShotWithoutAPicture() throws Exception {
        // No PhotoCamera shadow is set here. current_singlemode true starts the screen in batch
        // mode, and the shutter must be enabled again after the save thread ends.
        prefs().putBoolean("current_singlemode", true).commit();
        Activity_CameraPreview preview = Robolectric.buildActivity(Activity_CameraPreview.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shutter(preview, preview.camera);
        join(preview.saveThread);
        assertTrue(preview.captureButton.isEnabled());
    }

    /** With the card chosen in the settings gone, the camera keeps its shots on the phone's storage. */
    @Test
    public void cameraWithTheChosenCardGone() {
        // The chosen card setting is 2 while two storage paths are listed. The camera's save
        // directory must fall back to the folder under external storage.
        prefs().putInt("SDCARD_PATH", 2).commit();
        app.getStoragePaths().addAll(Arrays.asList(Environment.getExternalStorageDirectory().getPath(), "/storage/sd"));
        Activity_CameraPreview preview = Robolectric.buildActivity(Activity_CameraPreview.class).setup().get();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SimpleScanner/temporary/picture"), preview.saveDirectory);
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraThatCannotOpen() throws Exception {
        Activity_Main main = main();
        IntentForResult phone = camera(main);
        Activity_CameraPreview preview = start(Activity_CameraPreview.class, phone.intent);
        // The preview must close at once with result code 1, and the main screen must turn that
        // code into the toast.
        assertTrue(preview.isFinishing());
        assertEquals(1, shadowOf(preview).getResultCode());
        shadowOf(main).receiveResult(phone.intent, 1, null);
        assertEquals("The camera is not ready.", ShadowToast.getTextOfLatestToast());

        // After the tablet flag is set the camera button starts the tablet screen, which fails to
        // open the camera in the background and then finishes with the same code.
        app.setTablet(true);
        Activity_PadCamera tablet = start(Activity_PadCamera.class, camera(main).intent);
        waitFor(tablet::isFinishing);
        assertEquals(1, shadowOf(tablet).getResultCode());
    }

    /** The shutter is tapped and the app left before the focus ends; back in front, the shutter works again. */
    @Test
    public void cameraWithoutACacheFolder() throws Exception {
        // A file stands where the external cache folder goes, so the folder cannot be listed.
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // The folder is deleted and a plain file is made at its path.
        cache.delete();
        cache.createNewFile();
        Activity_Main main = main();
        ActivityController<Activity_CameraPreview> phone = Robolectric.buildActivity(Activity_CameraPreview.class, camera(main).intent).setup();
        // The shutter is tapped, and the screen is paused and resumed before any focus result
        // arrives. The shutter must be enabled again once the looper has run.
        phone.get().captureButton.performClick();
        phone.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(phone.get().captureButton.isEnabled());

        app.setTablet(true);
        ActivityController<Activity_PadCamera> controller = Robolectric.buildActivity(Activity_PadCamera.class, camera(main).intent).setup();
        Activity_PadCamera tablet = controller.get();
        waitFor(() -> tablet.cameraPreview != null);
        tablet.captureButton.performClick();
        controller.pause().resume();
        // The tablet enables its shutter after a resume through posted or background work, so the
        // test waits for it.
        waitFor(tablet.captureButton::isEnabled);
        // The tablet turned on its side turns the shutter and flash buttons a quarter.
        tablet.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                new float[] {9.8f, 0, 0}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(90, tablet.captureButton.getRotation(), 0.1f);
        assertEquals(90, tablet.flashButton.getRotation(), 0.1f);
    }

    @Test
    public void galleryPicksWithoutAnImage() throws Exception {
        // The name ends in .jpg, but the bytes are text, so decoding the file as an image fails.
        File notAnImage = new File(Environment.getExternalStorageDirectory(), "Download/notes.jpg");
        notAnImage.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("shopping list".getBytes());
        }
        Media.rows.add(new Object[] {5, notAnImage.getPath()});
        prefs().putBoolean("setting_import_gallery", true).commit();
        Activity_Main main = main();
        main.findViewById(R.id.main_gallery).performClick();
        Intent pick = forResult(main).intent;
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // A cancel starts nothing. Id 99 has no row, so Media returns an empty cursor and the main
        // screen must not open detection.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(next(main));
        // A picture MediaStore does not list: the main screen stays.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(images, 99)));
        assertNull(next(main));
        // A file that is no picture: detection closes.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(images, 5)));
        Activity_Detect detect = start(Activity_Detect.class, next(main));
        join(detect.worker);
        assertTrue(detect.isFinishing());
        assertNull(detect.cropview);
    }

    @Test
    public void albumOpensOneScreenAtATime() throws Exception {
        picture("DCIM/Camera", "a.jpg", 1);
        picture("DCIM/Camera", "b.jpg", 2);
        picture("Pictures/Shots", "c.jpg", 3);
        // The album is built directly here, without the main screen, so the wait and populate
        // steps are repeated inline.
        ActivityController<LocalAlbumActivity> controller = Robolectric.buildActivity(LocalAlbumActivity.class).setup();
        LocalAlbumActivity album = controller.get();
        waitFor(() -> album.albumList.getAdapter() != null);
        shadowOf(album.albumList).populateItems();
        assertEquals("Camera", openFolder(album, 0).get().titleView.getText().toString());
        // A second tap before the album is back in front opens nothing.
        shadowOf(album.albumList).performItemClick(1);
        assertNull(next(album));
        controller.pause().resume();
        assertEquals("Shots", openFolder(album, 1).get().titleView.getText().toString());
    }

    @Test
    public void detectWithoutAPage() throws Exception {
        // A plain desk with no page must leave the corners on the whole 300 x 400 picture.
        Bitmap desk = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        desk.eraseColor(Color.rgb(40, 40, 40));
        File file = new File(Environment.getExternalStorageDirectory(), "desk.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            desk.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.setImagePath(file.getPath());
        Activity_Detect detect = Robolectric.buildActivity(Activity_Detect.class).setup().get();
        join(detect.worker);
        assertEquals(Arrays.toString(new int[] {0, 0, 300, 0, 300, 400, 0, 400}), Arrays.toString(detect.cropview.getPoint()));
    }

    @Test
    public void batchCropDiscarded() throws Exception {
        app.setPageNames(new ArrayList<>(Arrays.asList(picture("batch", "1.jpg", 1).getPath(), picture("batch", "2.jpg", 2).getPath())));
        Activity_MoreProcess crop = Robolectric.buildActivity(Activity_MoreProcess.class).setup().get();
        waitFor(() -> crop.cropView != null && !crop.isBusy);
        // The batch screen creates the document folder when it starts. Back, followed by the
        // dialog's neutral button, must close the screen and remove the folder.
        assertTrue(new File(docs, "New Document").isDirectory());
        crop.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
        assertFalse(new File(docs, "New Document").exists());
    }

    static int rows(Activity screen, String sql) {
        // Counts the rows of a query on the screen's database and closes the cursor.
        Cursor cursor = DatabaseHelper.getInstance(screen).getReadableDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void batchCropSaving() throws Exception {
        // Without a page list the screen closes at once.
        app.setPageNames(null);
        // Only onCreate runs. With no page list the screen must finish there, and destroy() ends
        // it cleanly before the next screen is built.
        ActivityController<Activity_MoreProcess> closed = Robolectric.buildActivity(Activity_MoreProcess.class).create();
        assertTrue(closed.get().isFinishing());
        closed.destroy();

        String first = picture("batch", "1.jpg", 1).getPath();
        String second = picture("batch", "2.jpg", 2).getPath();
        app.setPageNames(new ArrayList<>(Arrays.asList(first, second)));
        Activity_MoreProcess crop = Robolectric.buildActivity(Activity_MoreProcess.class).setup().get();
        waitFor(() -> crop.cropView != null && !crop.isBusy);
        // A page whose file cannot be written leaves no path row.
        String folder = crop.folderPath;
        // Pointing the folder at a directory that does not exist makes the page write fail. No
        // PicturePath row may follow, and the real folder is restored afterward.
        crop.folderPath = new File(docs, "missing").getPath();
        crop.saveScannedPage(BitmapFactory.decodeFile(first), first);
        assertEquals(0, rows(crop, "select * from PicturePath"));
        crop.folderPath = folder;

        // A worker whose thread is gone stops with the page still queued.
        crop.selectedPages.add(0);
        crop.pageRotations.add(0);
        crop.fileNames.add(first);
        Thread worker = new Thread(new DetectProcessTask(new MoreProcessClickListener(crop)));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());

        // Two pages finished within the same second keep their own working files.
        crop.selectedPages.add(1);
        crop.pageRotations.add(0);
        crop.fileNames.add(second);
        app.setPoints(new int[] {0, 0, 600, 0, 600, 800, 0, 800});
        // processThread is set to the current thread, and the task then runs inline on it.
        crop.processThread = Thread.currentThread();
        // Waits until the current second is at most 300 ms old. That leaves about 700 ms for both
        // pages to be saved within one second, and they must still get two distinct start paths.
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(10);
        }
        new DetectProcessTask(new MoreProcessClickListener(crop)).run();
        assertEquals(2, rows(crop, "select distinct startpath from PicturePath"));
    }

    @Test
    public void pageNumbersPastNineHundredNinetyNine() throws Exception {
        File document = new File(docs, "Invoices");
        // The folder is seeded with two empty pages, one ending in 999 and one ending in 1000.
        document.mkdirs();
        new File(document, "202401021030004999.jpg").createNewFile();
        new File(document, "2024010210300041000.jpg").createNewFile();
        app.setWorkDirectory(document.getPath());
        // where true with the work directory set to the folder makes new pages join this open
        // document instead of a new one.
        prefs().putBoolean("where", true).commit();
        app.setPageSize(4);
        app.setPageNames(new ArrayList<>(Arrays.asList(picture("batch", "1.jpg", 1).getPath())));
        // The background processing, a process save and a batch save each add one page, so five
        // files are expected.
        ExcessiveActivity excessive = Robolectric.buildActivity(ExcessiveActivity.class).setup().get();
        waitFor(excessive::isFinishing);

        Activity_Process process = process();
        process.findViewById(R.id.process_save).performClick();
        join(process.saveThread);
        Activity_MoreProcess crop = Robolectric.buildActivity(Activity_MoreProcess.class).setup().get();
        waitFor(() -> crop.cropView != null && !crop.isBusy);
        crop.saveScannedPage(BitmapFactory.decodeFile(app.getPageNames().get(0)), "page");
        // sorted() uses string order, so a name ending in 1000 sorts before one ending in 999, and
        // the expected list follows that order.
        assertEquals(Arrays.asList("2024010210300011003.jpg", "2024010210300041000.jpg", "2024010210300041001.jpg",
                "2024010210300041002.jpg", "202401021030004999.jpg"), Arrays.asList(sorted(document.list())));
    }

    @Test
    public void processAddsAPageToTheOpenDocument() throws Exception {
        File document = new File(docs, "Invoices");
        document.mkdirs();
        // The open document starts with one page, and its name ends in 1000.
        new File(document, "202401021030001000.jpg").createNewFile();
        app.setWorkDirectory(document.getPath());
        prefs().putBoolean("where", true).commit();
        Activity_Process process = process();
        app.setPageSize(4);

        // With storage removed, save must only show the toast. Once it is mounted again, the save
        // must add a second page to the open document and open the edit screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        process.findViewById(R.id.process_save).performClick();
        assertEquals("The SD card is not ready.", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        process.findViewById(R.id.process_save).performClick();
        join(process.saveThread);
        Intent edit = next(process);
        assertEquals(Activity_EditPhoto.class.getName(), edit.getComponent().getClassName());
        assertEquals(Arrays.asList("202401021030001000.jpg", "202401021030004001.jpg"), Arrays.asList(sorted(document.list())));
        // The saved page must keep the full width of the processed bitmap.
        assertEquals(process.baseBitmap.getWidth(), BitmapFactory.decodeFile(document + "/202401021030004001.jpg").getWidth());
    }

    static String[] sorted(String[] names) {
        // Sorts in place and returns the same array, in string order.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void saveNameRules() throws Exception {
        // A folder named New Document already exists, so the save screen must offer New
        // Document(1).
        new File(docs, "New Document").mkdirs();
        Activity_SavePhoto save = saveScreen();
        assertEquals("New Document(1)", save.nameEdit.getText().toString());
        // A name that is taken, and a save while storage is removed, must each give a toast and
        // leave focus available. Only the folder seeded above may exist afterward.
        save(save, "New Document");
        assertEquals("A file with this name already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(tapFocuses(save.nameEdit));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        save(save, "Tax 2024");
        assertEquals("The SD card is not ready.", ShadowToast.getTextOfLatestToast());
        assertTrue(tapFocuses(save.nameEdit));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(1, docs.list().length);

        save(save, "Tax 2024/25");
        // Back while the save runs leaves the screen open until the save ends.
        for (int i = 0; i < 500 && !save.busy; i++) {
            Thread.sleep(10);
        }
        save.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        save.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(save.isFinishing());
        waitFor(save::isFinishing);
        String[] names = sorted(docs.list());
        // New Document sorts first, so the second name is the new folder. Its slash must be saved
        // as a dash, followed by a dash and fourteen digits.
        assertTrue(names[1], names[1].matches("Tax 2024-25-[0-9]{14}"));
        assertEquals(1, new File(docs, names[1]).list().length);
        Activity_Main main = main();
        List<String> shown = new ArrayList<>();
        // The main screen must still show the name as typed, slash included.
        for (com.data.model.FileItem item : main.folders) {
            shown.add(item.getDisplayName());
        }
        assertTrue(shown.toString(), shown.contains("Tax 2024/25"));
    }
}
