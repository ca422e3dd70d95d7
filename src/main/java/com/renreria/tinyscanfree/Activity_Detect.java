/*
 * Crop screen that gets a document bitmap with corner points and hands the crop view build to a
 * message handler. When the app flags the image as coming from the camera, the bitmap from
 * BitmapHolder and the points held by the app are reused and message 0 is posted at once.
 * Otherwise a background DetectImageRunnable does the detection while a progress bar shows. A
 * six-entry paper-size list is built from the "pagesize" preference and shared through the app
 * object. The toolbar click listener serves the size text and the buttons. An "ExitApp" broadcast
 * receiver is registered in onResume, and onDestroy interrupts the worker and recycles every
 * bitmap it holds.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapHolder;
import com.easyinc.scanner.R;
import com.renreria.ads.AdManager;
import com.renreria.views.CropImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the crop activity.
 * Its task is to detect the contour of document from camera/album and to scan the document.
 * Also it can choose the paper size you want.
 * 
 * 
 * **/
public class Activity_Detect extends BaseActivity {

	Context context;
	
	MyApplication app;
	SharedPreferences prefs;
	BitmapHolder imageTools;

	ImageView fullButton, saveButton;
	TextView sizeText;

	/**
	 * Filled from app.getPoints() on the camera path. Otherwise it is left for the detection code
	 * to fill.
	 */
	int[] pointsArray;
	/**
	 * Allocated with eight slots in onCreate.
	 */
	int[] coords;

    /**
     * Reset to false, like retryCount to 0, whenever the configuration changes.
     */
    boolean needsRedetect = false;
	int retryCount = 0;
	static int memoryFactor = 130000;
	private int pageSize;

	CropImageView cropview;
	LinearLayout imageLayout;
	ProgressBar progressBar;

	Bitmap originBitmap, cropBitmap;
	Bitmap resultBitmap;
	Bitmap thumbBitmap;
	Bitmap previewBitmap;
	Bitmap rotatedBitmap;
	Bitmap scaledBitmap;
	File outputFile;
	float scale = 1;
	int rotation = 0;
	private HashMap<String, Object> sizeItem;
	ArrayList<HashMap<String, Object>> sizeList;

	Point cornerPoint1, cornerPoint2, cornerPoint3, cornerPoint4;
	String[] sizeNames;
	private int[] sizeImages;

	Thread worker;
	
	/**
	 * Set to the latest created instance in onCreate. It is the activity argument passed to
	 * getTempPictureDir and showBanner.
	 */
	public static Activity_Detect instance = null;
	
	/**
	 * Start the task of detecting the contour of the document in a background thread.
	 * 
	 * **/
	public void startDetect() {
		// The progress bar is shown before the thread starts. The thread is kept in worker so
		// onDestroy can interrupt it.
		progressBar.setVisibility(View.VISIBLE);
		worker = new Thread(new DetectImageRunnable(this));
		worker.start();

	}
	
	/**
	 * Read the orientation of image from Uri. (For image from camera)
	 * If couldn't find, then use the orientation 0.
	 * 
	 * **/
	protected void readOrientation(Uri uri){
		String[] filePathColumn = { MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = context.getContentResolver().query(uri,
				filePathColumn, null, null, null);
		// The stored value is used only when exactly one row comes back. A missing cursor or any
		// other row count gives rotation 0, and the cursor is closed on both paths.
		if (cursor == null || cursor.getCount() != 1) {
			rotation = 0;
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		cursor.moveToFirst();
		int col = cursor.getInt(0);
		cursor.close();
		// Taken as stored in the ORIENTATION column, in degrees, for example 90 for a photo shot
		// sideways.
		rotation = col;
	}
	
	/**
	 * Read the orientation of an image file from its EXIF data.
	 * If couldn't find, then use the orientation 0.
	 * 
	 * **/
	public void readExifOrientation(String file_path) {
		try {
			ExifInterface exif = new ExifInterface(file_path);

			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);

			// Maps the EXIF code to degrees, so ORIENTATION_ROTATE_90 gives 90. Flipped or
			// transposed codes fall to the default and give 0. An IOException skips the switch and
			// leaves rotation at its previous value.
			switch (orientation) {

			case ExifInterface.ORIENTATION_NORMAL:
				rotation = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			default:
				rotation = 0;
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得状态栏的高度
	 */
	public int getStatusBarHeight() {
		int statusHeight = 0;
		try {
			// Reads the platform's internal status_bar_height resource id by reflection. Any
			// failure on the way is caught, so the method returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
	
	/**
	 * Registered again on every onResume and unregistered only in onDestroy, where any exception
	 * from unregistering is swallowed.
	 */
	protected BroadcastReceiver exitReceiver = new DetectExitReceiver(this);

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(exitReceiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(exitReceiver);
		} catch (Exception e) {
		}

		if (worker != null && worker.isAlive()) {
			// interrupt only sets a flag. The runnable stops only if it checks for interruption or
			// is blocked in an interruptible call.
			worker.interrupt();
		}
		worker = null;
		progressBar.setVisibility(View.GONE);
		// Each bitmap is recycled only if it still exists and is not already recycled, then nulled
		// so later checks find nothing.
		if (originBitmap != null && !originBitmap.isRecycled()) {
			originBitmap.recycle();
		}

		originBitmap = null;

		if (cropBitmap != null && !cropBitmap.isRecycled()) {
			cropBitmap.recycle();
		}

		cropBitmap = null;

		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
		}
		thumbBitmap = null;

		if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
			rotatedBitmap.recycle();
		}
		rotatedBitmap = null;

		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
		}
		scaledBitmap = null;

		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
		}
		resultBitmap = null;

		if (cropview != null) {
			cropview.recycle();
		}
		cropview = null;

		pointsArray = null;
		if (sizeList != null) {
			sizeList.clear();
		}

		sizeList = null;

		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
		}
		previewBitmap = null;

		cornerPoint1 = null;
		cornerPoint3 = null;
		cornerPoint4 = null;
		cornerPoint2 = null;

		sizeImages = null;
		sizeNames = null;


		sizeItem = null;
		coords = null;
	}
	
	View.OnClickListener clickListener = new DetectToolbarClickListener(Activity_Detect.this);
	View.OnTouchListener touchListener = new BlueHighlightTouchListener(Activity_Detect.this);
	
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new DetectMessageHandler(Activity_Detect.this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Old views are removed now, and the rebuild requested by message 0 runs after this method
		// returns. This is how the crop view is rebuilt for the new screen size.
		imageLayout.removeAllViewsInLayout();
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
		retryCount = 0;
		// Only tablets reset the full-screen button icon here, since phones are locked to
		// portrait.
		if (app.isTablet()) {
			fullButton.setImageResource(R.drawable.full3_t);
		}
		needsRedetect = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		MyApplication.activities.add(this);
		instance = this;
		app = MyApplication.from(context);
		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_cropimage);

		prefs = this.getSharedPreferences("SimpleScannerPro",
				Context.MODE_PRIVATE);
		
		// The temp output location is fixed once per creation, before any detection starts.
		outputFile = AppUtils.getTempPictureDir(prefs, app, instance);
		
		imageTools = BitmapHolder.getInstance();
		sizeList = new ArrayList<>();

		// Index into sizeNames and sizeImages, and must lie in 0..5. The default 1 is "A4". The
		// page size text below indexes sizeNames with it directly.
		pageSize = prefs.getInt("pagesize", 1);
		
		// Stored in the app before the loop, because the loop compares each index with
		// app.getPageSize().
		app.setPageSize(pageSize);

		sizeImages = new int[] { R.drawable.size_letter, R.drawable.size_a4,
				R.drawable.size_legal, R.drawable.size_a3, R.drawable.size_a5,
				R.drawable.size_business };
        sizeNames = new String[] { "Letter", "A4",
				"Legal", "A3", "A5","Business Card"};
        // Builds six maps holding the image, the name and a selected flag. With pageSize 1, only
        // the second entry, "A4", gets selected true.
        for(int i = 0; i < 6; i ++){
        	sizeItem = new HashMap<>();
        	sizeItem.put("image", sizeImages[i]);
        	sizeItem.put("size", sizeNames[i]);
        	if(i == app.getPageSize()){
        		sizeItem.put("selected", true);
        	}else{
        		sizeItem.put("selected", false);
        	}
        	sizeList.add(sizeItem);
        }
        coords = new int[8];
        imageLayout = (LinearLayout)findViewById(R.id.detect_image_layout);
        progressBar = (ProgressBar)findViewById(R.id.detect_progreebar);
        sizeText = (TextView)findViewById(R.id.detect_sizeText);
        sizeText.setOnClickListener(clickListener);
        // Indexes sizeNames directly, so this throws unless pageSize lies in 0..5.
        sizeText.setText(sizeNames[pageSize]);
        fullButton = (ImageView)findViewById(R.id.detect_full);
        fullButton.setOnClickListener(clickListener);
        RelativeLayout	ad_layout = (RelativeLayout)findViewById(R.id.crop_relativelayout_ads);
		// The banner shows only when getMaxPages() is 1 and the "times" preference has reached 2.
		if(app.getMaxPages() == 1 && prefs.getInt("times", 0) >= 2){
			AdManager.showBanner(instance, ad_layout, app, 3);
		}
        saveButton = (ImageView)findViewById(R.id.detect_save);
        saveButton.setOnClickListener(clickListener);
        // When isFromCamera() is true, the bitmap from BitmapHolder and the points held by app
        // are reused and the crop view is built straight away. Otherwise detection runs first.
        if(app.isFromCamera()){
        		originBitmap = imageTools.getBitmap();
				pointsArray = app.getPoints();
				Message msg = new Message();
			    msg.what = 0;
			    handler.sendMessage(msg);
				
        }else{
        	startDetect();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the crop screen. onDestroy then stops the worker and frees the bitmaps.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
