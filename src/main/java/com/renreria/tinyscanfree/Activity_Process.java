/*
 * Shows the cropped page image and lets the user pick a processing mode (two color, two
 * black-and-white, photo, gray) and a strength from five ring buttons, with the heavy work done on
 * background threads. initViews reads the stored "processid" and "process" preferences and turns
 * them into a mode id and a process value. It then highlights the matching radio button, underline
 * bar and ring, and posts message 41 to the handler. Filtered results are cached under cacheKeys
 * by modeIndex; a live cache entry sends handler message 1 instead of starting a thread. onResume
 * registers the exit receiver and onDestroy unregisters it and recycles the bitmaps the screen
 * holds.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

import com.obrevio.tools.BitmapHolder;
import com.easyinc.scanner.R;
import com.renreria.ads.AdManager;

public class Activity_Process extends BaseActivity {

    /**
     * selectedRingImage is the ring ImageView currently shown with its highlighted drawable; it
     * stays null when the process value selects no ring.
     */
    ImageView saveButton,bw1Image,bw2Image,bw3Image,bw4Image,bw5Image,selectedRingImage;
    private ImageView rotateButton;
    RadioButton colorRadio1,colorRadio2,bwRadio1,bwRadio2,photoRadio,grayRadio,selectedRadio;
    /**
     * The six TextViews act as underline bars under the mode buttons; selectedLineText is the one
     * painted with the highlight color.
     */
    TextView line1Text, line2Text, line3Text, line4Text, line5Text, line6Text,selectedLineText;
    ImageViewTouch imageViewTouch;
    BitmapHolder imageTools;
    Context context;

    LinearLayout bwLayout;
    ProgressBar progressBar;

    /**
     * Passing the activity's Resources lets the drawable scale the bitmap for the screen density.
     */
    BitmapDrawable toDrawable(Bitmap bit) {
        return new BitmapDrawable(context.getResources(), bit);
    }

    /**
     * initViews sets exactly one of these for mode ids 0, 2, 5 and 6, and leaves all four false
     * for ids 1 (photo) and 3 (gray).
     */
    boolean isColor1Mode = false;
    boolean isBw1Mode = false;
    boolean isBw2Mode = false;
    boolean isColor2Mode = false;

    /**
     * Zero-based index of the selected ring, set in initViews as processValue % 6 - 1; for example
     * 15 % 6 - 1 = 2. It is -1 when the remainder is 0.
     */
    int ringIndex = 2;
    float rotation = 0.0f;
    int[] ringDrawableIds;
    int[] highlightedRingDrawableIds;

    /**
     * Static reference to the most recently created instance, assigned in onCreate so other
     * classes can reach this screen.
     */
    public static Activity_Process instance = null;

    /**
     * processValue encodes mode and strength together: 0 is photo, 6 is gray, 1 to 5 are the first
     * black-and-white mode, 7 to 11 the first color mode, and 13 to 17 the second black-and-white
     * mode. processValue % 6 picks the ring.
     */
    int processValue;
    int processId;

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    MyApplication app;
    Bitmap baseBitmap;
    Bitmap previewBitmap;
    Bitmap displayBitmap;
    Bitmap thumbBitmap;
    Bitmap sourceBitmap;
    private Bitmap processedBitmap;
    /**
     * Eight ints from app.getPoints(), read by cropPerspective as four corner x/y pairs.
     */
    int[] cropPoints;
    int viewWidth;
    int viewHeight;
    int spareP;
    boolean whereFlag = false;

    /**
     * 0 means the shown image needs no filter and the cache is skipped; any other value selects
     * cache slot cacheKeys[modeIndex - 1]. Gray uses 6, and modes not set otherwise in initViews
     * keep 1.
     */
    int modeIndex = 1;

    /**
     * These flags gate startLoading and startSaving, so no new thread starts while the matching
     * flag is true; nothing in this class sets them.
     */
    boolean isLoading = false;
    boolean isSaving = false;
    int ignoredViewId;
    Thread loadThread;
    Thread saveThread;

    ArrayList<Integer> processHistory;

    /**
     * 23 keys, "1" to "23", so cache lookups accept modeIndex only from 1 to 23; 0 is handled
     * before any lookup.
     */
    String[] cacheKeys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    /**
     * Soft references may be cleared by the garbage collector under memory pressure. Callers
     * therefore check containsKey and also that get() is non-null before treating an entry as
     * cached.
     */
    HashMap<String, SoftReference<Bitmap>> bitmapCache;

    /**
     * These helpers are built during field initialisation with this activity. Views are still null
     * until initViews runs, so the helpers must not touch them earlier.
     */
    View.OnClickListener clickListener = new ProcessToolbarClickListener(this);
    Comparator<String> nameComparator = new ProcessPageNumberComparator(this);
    View.OnClickListener ringClickListener = new FilterButtonClickListener(this);
    @SuppressLint("HandlerLeak")
    Handler handler = new ProcessMessageHandler(this);
    protected BroadcastReceiver exitReceiver = new ProcessExitReceiver(this);

    public class CloseReceiver extends BroadcastReceiver {
        Activity_Process activity;

        @Override
        public void onReceive(Context arg0, Intent intent) {
            activity.finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context= this;
        instance= this;
        // Registered in the application's activity list here and removed again in onDestroy.
        MyApplication.activities.add(this);
        processHistory = new ArrayList();

        bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
        app=MyApplication.from(context);
        // Phones are locked to portrait; tablets keep free rotation.
        if (!app.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_process_photo);
        // initViews assigns prefs, so it has to run before the banner check below reads
        // prefs.getInt.
        initViews();
        RelativeLayout bannerRelativeLayout = (RelativeLayout) findViewById(R.id.process_photo_relativelayout_ads);
        // The banner is shown only when getMaxPages() is 1 and the stored "times" count is at
        // least 2.
        if (app.getMaxPages() == 1 && prefs.getInt("times", 0) >= 2) {
            AdManager.showBanner(context,bannerRelativeLayout,app,4);
        }
    }

    /**
     * Runs the filter for the current modeIndex on a ProcessFilterTask thread, passing nSize
     * through. If modeIndex is 0 or its cache slot still holds a bitmap, the handler gets message
     * 1 and no thread starts.
     */
    public void applyFilter(jp.co.cyberagent.android.gpuimage.filter.ImageFilters.BlurSize nSize) {
        int spareF = modeIndex;
        // The spareF == 0 test short-circuits first, so cacheKeys[-1] is never indexed.
        if (spareF == 0 ||
                (bitmapCache.containsKey(cacheKeys[spareF - 1]) && bitmapCache.get(cacheKeys[spareF - 1]).get() != null)) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        loadThread = new Thread(new ProcessFilterTask(this, nSize));
        loadThread.start();
    }

    public void startLoading() {
        if (!isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            // The thread reference is kept so onDestroy can interrupt it.
            loadThread = new Thread(new ProcessImageLoadTask(this));
            loadThread.start();
        }
    }

    public void startSaving() {
        if (!isSaving) {
            // Any exception raised while creating or starting the thread is printed and swallowed,
            // so callers get no error.
            try {
                saveThread = new Thread(new BlurCacheTask(this));
                saveThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
     * yields false.
     */
    final boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @SuppressLint("DefaultLocale")
    private void initViews() {
        imageTools = BitmapHolder.getInstance();
        // The page bitmap comes from the shared BitmapHolder singleton, not from the intent.
        baseBitmap=imageTools.getBitmap();
        if(app.isTablet()){
            // Both arrays run from yuan5 to yuan1, so index 0 (ring bw1) uses yuan5, matching the
            // per-ring highlight choices further down.
            ringDrawableIds=new int[]{R.drawable.yuan5_pad, R.drawable.yuan4_pad, R.drawable.yuan3_pad, R.drawable.yuan2_pad, R.drawable.yuan1_pad};
            highlightedRingDrawableIds=new int[]{R.drawable.yuan5_huan_pad, R.drawable.yuan4_huan_pad, R.drawable.yuan3_huan_pad, R.drawable.yuan2_huan_pad, R.drawable.yuan1_huan_pad};
        }else {
            ringDrawableIds=new int[]{R.drawable.yuan5, R.drawable.yuan4, R.drawable.yuan3, R.drawable.yuan2, R.drawable.yuan1};
            highlightedRingDrawableIds=new int[]{R.drawable.yuan5_huan, R.drawable.yuan4_huan, R.drawable.yuan3_huan, R.drawable.yuan2_huan, R.drawable.yuan1_huan};
        }
        // Same preferences file the passcode reset screen reads.
        prefs = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        cropPoints=app.getPoints();
        whereFlag=prefs.getBoolean("where",false);
        bwLayout=(LinearLayout)findViewById(R.id.bwlayout);
        rotateButton = (ImageView) findViewById(R.id.process_rotate);
        rotateButton.setOnClickListener(clickListener);
        imageViewTouch = (ImageViewTouch) findViewById(R.id.process_image);
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        processId = prefs.getInt("processid", 2);
        progressBar = (ProgressBar) findViewById(R.id.process_progreebar);
        // A stored id of 4 means the mode is derived from the saved process value
        if (processId == 4) {
            // Worked mapping: process 15 falls in 13 to 17 and gives id 6; process 9 gives id 0;
            // the default 3 gives id 2. Values 12 and 18 or above fall through to id 5.
            processValue = prefs.getInt("process", 3);
            if(processValue==0){
                processId=1;
            }else if(processValue==6){
                processId=3;
            }else if(processValue<6){
                processId=2;
            }else if(processValue>6&&processValue<12){
                processId=0;
            }else if(processValue>12&&processValue<18){
                processId=6;
            }else {
                processId=5;
            }
        }else if(processId==0){
            // For a fixed mode id, the process value is the mode's middle strength, such as 9 for
            // id 0 (ring 3 of 7 to 11). An id not listed here leaves processValue at 0.
            processValue=9;
        }else if(processId==1){
            processValue=0;
        }else if(processId==2){
            processValue=3;
        }else if(processId==3){
            processValue=6;
        } else if(processId==5){
            processValue=21;
        } else if(processId==6){
            processValue=15;
        }
        if(processId==0){
            isColor1Mode=true;
        }else if(processId==2){
            isBw1Mode=true;
        }else if(processId==5){
            isColor2Mode=true;
        }else if(processId==6){
            isBw2Mode=true;
        }

        Message message2 = new Message();
        message2.what = 41;
        // Message 41 is posted before the remaining views are looked up; what the handler does
        // with it is defined in ProcessMessageHandler.
        handler.sendMessage(message2);

        line1Text= (TextView) findViewById(R.id.textview_line1);
        line2Text = (TextView) findViewById(R.id.textview_line2);
        line3Text = (TextView) findViewById(R.id.textview_line3);
        line4Text = (TextView) findViewById(R.id.textview_line4);
        line5Text = (TextView) findViewById(R.id.textview_line5);
        line6Text = (TextView) findViewById(R.id.textview_line6);

        colorRadio1= (RadioButton)findViewById(R.id.process_color1);
        colorRadio1.setOnClickListener(clickListener);
        colorRadio2= (RadioButton)findViewById(R.id.process_color2);
        colorRadio2.setOnClickListener(clickListener);
        saveButton= (ImageView)findViewById(R.id.process_save);
        saveButton.setOnClickListener(clickListener);
        saveButton.setClickable(false);

        bwRadio1= (RadioButton)findViewById(R.id.process_bw1);
        bwRadio1.setOnClickListener(clickListener);
        bwRadio2= (RadioButton)findViewById(R.id.process_bw2);
        bwRadio2.setOnClickListener(clickListener);
        photoRadio= (RadioButton)findViewById(R.id.process_photo);
        grayRadio= (RadioButton)findViewById(R.id.process_gray);

        // Labels are the localised word in upper case plus a digit, such as the color string
        // followed by "1" and "2".
        colorRadio1.setText(context.getResources().getString(R.string.color).toUpperCase()+"1");
        colorRadio2.setText(context.getResources().getString(R.string.color).toUpperCase()+"2");
        bwRadio1.setText(context.getResources().getString(R.string.bw).toUpperCase()+"1");
        bwRadio2.setText(context.getResources().getString(R.string.bw).toUpperCase()+"2");
        photoRadio.setText(context.getResources().getString(R.string.photo).toUpperCase());
        grayRadio.setText(context.getResources().getString(R.string.gray).toUpperCase());

        bw1Image=(ImageView)bwLayout.findViewById(R.id.bw1);
        bw2Image=(ImageView)bwLayout.findViewById(R.id.bw2);
        bw3Image=(ImageView)bwLayout.findViewById(R.id.bw3);
        bw4Image=(ImageView)bwLayout.findViewById(R.id.bw4);
        bw5Image=(ImageView)bwLayout.findViewById(R.id.bw5);

        photoRadio.setOnClickListener(clickListener);
        grayRadio.setOnClickListener(clickListener);

        bw1Image.setOnClickListener(ringClickListener);
        bw2Image.setOnClickListener(ringClickListener);
        bw3Image.setOnClickListener(ringClickListener);
        bw4Image.setOnClickListener(ringClickListener);
        bw5Image.setOnClickListener(ringClickListener);

        if(app.isTablet()){
            // The ring follows processValue % 6; for example 9 % 6 = 3 highlights bw3. Remainder 0
            // (values 0, 6, 12, 18) highlights no ring.
            if(processValue%6==1){
                bw1Image.setImageResource(R.drawable.yuan5_huan_pad);
                selectedRingImage =bw1Image;
            }else if(processValue%6==2){
                bw2Image.setImageResource(R.drawable.yuan4_huan_pad);
                selectedRingImage =bw2Image;
            }else if(processValue%6==3){
                bw3Image.setImageResource(R.drawable.yuan3_huan_pad);
                selectedRingImage =bw3Image;
            }else if(processValue%6==4){
                bw4Image.setImageResource(R.drawable.yuan2_huan_pad);
                selectedRingImage =bw4Image;
            }else if(processValue%6==5){
                bw5Image.setImageResource(R.drawable.yuan1_huan_pad);
                selectedRingImage =bw5Image;
            }
        }else {
            if(processValue%6==1){
                bw1Image.setImageResource(R.drawable.yuan5_huan);
                selectedRingImage =bw1Image;
            }else if(processValue%6==2){
                bw2Image.setImageResource(R.drawable.yuan4_huan);
                selectedRingImage =bw2Image;
            }else if(processValue%6==3){
                bw3Image.setImageResource(R.drawable.yuan3_huan);
                selectedRingImage =bw3Image;
            }else if(processValue%6==4){
                bw4Image.setImageResource(R.drawable.yuan2_huan);
                selectedRingImage =bw4Image;
            }else if(processValue%6==5){
                bw5Image.setImageResource(R.drawable.yuan1_huan);
                selectedRingImage =bw5Image;
            }
        }
        // Kept in step with the highlight above: a remainder of 3 gives index 2.
        ringIndex=processValue%6-1;
        // Each mode colors its radio button and underline bar with the highlight color and records
        // them as selected. Photo and gray hide the ring row, while ids 5 and 6 leave its
        // visibility as the layout sets it.
        if(processId==0){
            bwLayout.setVisibility(View.VISIBLE);
            colorRadio1.setTextColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedRadio=colorRadio1;
            line1Text.setBackgroundColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedLineText=line1Text;
            isBw1Mode=false;
            isColor1Mode=true;
            isBw2Mode=false;
            isColor2Mode=false;
        }else if(processId==1){
            bwLayout.setVisibility(View.INVISIBLE);
            photoRadio.setTextColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedRadio=photoRadio;
            line3Text.setBackgroundColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedLineText=line3Text;
            // Photo gets modeIndex 0, so applyFilter posts message 1 without a cache lookup.
            modeIndex=0;
        }else if(processId==2){
            bwLayout.setVisibility(View.VISIBLE);
            bwRadio1.setTextColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedRadio=bwRadio1;
            line4Text.setBackgroundColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedLineText=line4Text;
            isBw1Mode=true;
            isColor1Mode=false;
            isBw2Mode=false;
            isColor2Mode=false;
        }else if(processId==3){
            bwLayout.setVisibility(View.INVISIBLE);
            grayRadio.setTextColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedRadio=grayRadio;
            line2Text.setBackgroundColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedLineText=line2Text;
            // Gray gets modeIndex 6, the same slot processGrayscale uses.
            modeIndex=6;
        }else if(processId==5){
            colorRadio2.setTextColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedRadio=colorRadio2;
            line6Text.setBackgroundColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedLineText=line6Text;
            isBw1Mode=false;
            isColor1Mode=false;
            isBw2Mode=false;
            isColor2Mode=true;
        }else if(processId==6){
            bwRadio2.setTextColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedRadio=bwRadio2;
            line5Text.setBackgroundColor(ContextCompat.getColor(context,R.color.dragclick));
            selectedLineText=line5Text;
            isBw1Mode=false;
            isColor1Mode=false;
            isBw2Mode=true;
            isColor2Mode=false;
        }
    }

    // Warps the quadrilateral given by four x/y corner pairs into an axis-aligned bitmap
    public Bitmap cropPerspective(Bitmap src, int[] perspectivePoints) {
        // The previous result is recycled first, so a bitmap returned by an earlier call becomes
        // unusable after this one. With null points, src is returned unchanged.
        if (processedBitmap != null && !processedBitmap.isRecycled()) {
            processedBitmap.recycle();
        }
        processedBitmap = null;
        if (perspectivePoints != null) {

            Point p1 = new Point();
            Point p2 = new Point();
            Point p3 = new Point();
            Point p4 = new Point();
            p1.x = perspectivePoints[0];
            p1.y = perspectivePoints[1];
            p2.x = perspectivePoints[2];
            p2.y = perspectivePoints[3];
            p3.x = perspectivePoints[4];
            p3.y = perspectivePoints[5];
            p4.x = perspectivePoints[6];
            p4.y = perspectivePoints[7];
            // r1/r2 are the minimum and maximum y and r3/r4 the minimum and maximum x of the four
            // corners. Their bounding box sets the output size: corners (10,20), (110,25),
            // (105,225), (5,220) give width 110-5 = 105 and height 225-20 = 205.
            double r1 = p1.y < p2.y ? p1.y : p2.y;
            r1 = r1 > p3.y ? p3.y : r1;
            r1 = r1 > p4.y ? p4.y : r1;
            double r2 = p1.y > p2.y ? p1.y : p2.y;
            r2 = r2 < p3.y ? p3.y : r2;
            r2 = r2 < p4.y ? p4.y : r2;
            double r3 = p1.x < p2.x ? p1.x : p2.x;
            r3 = r3 > p3.x ? p3.x : r3;
            r3 = r3 > p4.x ? p4.x : r3;
            double r4 = p1.x > p2.x ? p1.x : p2.x;
            r4 = r4 < p3.x ? p3.x : r4;
            r4 = r4 < p4.x ? p4.x : r4;


            p1 = new Point(Math.round(perspectivePoints[0]), Math.round(perspectivePoints[1]));
            p2 = new Point(Math.round(perspectivePoints[2]), Math.round(perspectivePoints[3]));
            p3 = new Point(Math.round(perspectivePoints[4]), Math.round(perspectivePoints[5]));
            p4 = new Point(Math.round(perspectivePoints[6]), Math.round(perspectivePoints[7]));
            List<Point> corners = new ArrayList();
            corners.add(p1);
            corners.add(p2);
            corners.add(p3);
            corners.add(p4);

            Mat cornerMat = Converters.vector_Point2f_to_Mat(corners);
            // Destination corners run (0,0), (w,0), (w,h), (0,h), so the input corners must be
            // top-left, top-right, bottom-right, bottom-left or the page comes out mirrored or
            // rotated.
            Point p01 = new Point(0, 0);
            Point p02 = new Point(Math.abs(r4 - r3), 0);
            Point p03 = new Point(Math.abs(r4 - r3),
                    Math.abs(r2 - r1));
            Point p04 = new Point(0,
                    Math.abs(r2 - r1));

            List<Point> corners1_dst = new ArrayList();
            corners1_dst.add(p01);
            corners1_dst.add(p02);
            corners1_dst.add(p03);
            corners1_dst.add(p04);
            Mat cornerMat0 = Converters.vector_Point2f_to_Mat(corners1_dst);
            Mat transform = Imgproc.getPerspectiveTransform(cornerMat, cornerMat0);
            Mat in = new Mat(src.getHeight(), src.getHeight(), CvType.CV_8UC4);
            Utils.bitmapToMat(src, in);
            Mat source_b = new Mat(new Size(Math.abs(r4 - r3), Math.abs(r2 - r1)), CvType.CV_8UC4);
            Imgproc.warpPerspective(in, source_b, transform, new Size(Math.abs(r4 - r3), Math.abs(r2 - r1)));
            // RGB_565 keeps no alpha channel and uses two bytes per pixel.
            processedBitmap = Bitmap.createBitmap(source_b.cols(), source_b.rows(), Bitmap.Config.RGB_565);
            Utils.matToBitmap(source_b, processedBitmap);
            return processedBitmap;
        }
        return src;
    }

    public void processGrayscale() {
        // The current display matrix is captured so the zoom and pan survive while the filter
        // runs.
        Matrix matrix = imageViewTouch.getDisplayMatrix();
        isColor1Mode =false;
        isColor2Mode =false;
        modeIndex=6;
        if (    modeIndex!=0&& (!bitmapCache.containsKey(cacheKeys[modeIndex-1])
                        || bitmapCache.get(cacheKeys[modeIndex-1]).get()==null)){
            progressBar.setVisibility(View.VISIBLE);
            // Re-setting the same drawable with the saved matrix keeps the user's view in place
            // while the progress bar shows.
            imageViewTouch.setImageDrawable(imageViewTouch.getDrawable(), matrix, -1.0f, -1.0f);
            loadThread = new Thread(new FilterPreviewTask(this));
            loadThread.start();
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen leaves the app's list; instance stays, as the save screen's handler reads it.
        MyApplication.activities.remove(this);
        unregisterReceiver(exitReceiver);
        progressBar.setVisibility(View.GONE);
        // interrupt only asks the task to stop; the task itself must check for it.
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        loadThread = null;
        // Each owned bitmap is recycled only if not already recycled, then nulled, so a repeated
        // call does no double recycle.
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
        }
        thumbBitmap = null;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
        }
        baseBitmap = null;
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
        if (processedBitmap != null && !processedBitmap.isRecycled()) {
            processedBitmap.recycle();
        }
        processedBitmap = null;
        cropPoints = null;
        ringDrawableIds = null;
        highlightedRingDrawableIds = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the "ExitApp" broadcast action, which ProcessExitReceiver handles.
        progressBar.setVisibility(View.GONE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(exitReceiver, filter);
    }
}
