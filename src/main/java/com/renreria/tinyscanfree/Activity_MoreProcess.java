/*
 * Drives batch processing of scanned pages into a document folder. onCreate reads preferences to
 * choose the folder, page size and filter mode, then posts message 7 to the handler after 200 ms.
 * startProcessing shows a progress dialog and starts a background thread. saveScannedPage writes
 * each bitmap as a JPEG named by timestamp prefix, page size and three-digit page number, then
 * records the source and output paths in the PicturePath table. Helper classes get the activity
 * and share its fields (bitmaps, flags, folder path); onDestroy interrupts the worker, dismisses
 * the dialog and recycles every bitmap field.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.tools.AppUtils;
import com.easyinc.scanner.R;
import com.renreria.ads.AdManager;
import com.renreria.database.DatabaseHelper;
import com.renreria.views.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Activity_MoreProcess extends BaseActivity {
	private ArrayList<HashMap<String, Object>> pageItems;
	int[] cropBounds;
	Bitmap originalBitmap;
	Bitmap croppedBitmap;
	
	ArrayList<Integer> selectedPages;
	SharedPreferences preferences;
	int[] cornerCoords;
	ArrayList<Integer> pageRotations;
	Point topLeftPoint, bottomLeftPoint,topRightPoint,bottomRightPoint;
	
	ImageView fullButton;
	int pageIndex=0;
	
	static int sizeLimit=130000;
	boolean fullAreaSelected=false;
	int rotation=0;
	ProgressDialog progressDialog;
	boolean isBusy=false;
	private Bitmap tempBitmap;
	boolean layoutReady=false;
	Bitmap rotatedBitmap;
	private int pageSize;
	Bitmap enhancedBitmap;
	float zoomScale=1.0f;
	boolean isRunning=false;
	LinearLayout pageLayout;
	Context context;
	CropImageView cropView;
	Bitmap previewBitmap;
	Bitmap thumbBitmap;
	ArrayList<String> fileNames;
	ImageView saveButton;
	boolean isDirty=false;
	File outputFile;
	  private DatabaseHelper dbHelper;
		 private SQLiteDatabase database;
		 MyApplication app;
		 TextView pageLabel;
		 Thread workerThread;
		 Thread processThread;
		 /**
		  * Default document root; prepareDocumentFolder replaces it with the application's work
		  * directory and may append a new document subfolder.
		  */
		 String folderPath=Environment.getExternalStorageDirectory() + "/SimpleScanner/Documents";
		
		 Activity_MoreProcess activity;
		
		/**
		 * Orders page file names so that, after sorting in saveScannedPage, the last entry holds
		 * the highest page number.
		 */
		Comparator<String> nameComparator = new MoreProcessPageNumberComparator(this);
	
	 View.OnClickListener clickListener=new MoreProcessClickListener(this);

		/**
		 * Reads the resource id of status_bar_height from the platform's internal dimen class by
		 * reflection, then converts it to pixels; any failure is printed and 0 is returned.
		 */
		final int getStatusBarHeight() {   
		    int statusBarHeight = 0;   
		    try {   
		        Class<?> c  = Class.forName("com.android.internal.R$dimen");   
		        Object obj = c.newInstance();   
		        Field field = c.getField("status_bar_height");   
		        int x = Integer.parseInt(field.get(obj).toString());   
		        statusBarHeight = getResources().getDimensionPixelSize(x);   
		    } catch (Exception e1) {   
		        e1.printStackTrace();   
		    }
		    return statusBarHeight;   
		}
		
		@SuppressLint("HandlerLeak")
		Handler handler=new MoreProcessHandler(this);
			
	/**
	 * Sets outputFile and points folderPath at the work directory. When the "where" preference is
	 * false, it also picks a new document subfolder, saves its path and name as folder_path and
	 * folder_name, and creates it.
	 */
	public void prepareDocumentFolder() {
		outputFile =AppUtils.getTempPictureDir(preferences, app, activity);
		folderPath=app.getWorkDirectory();
		if (preferences.getBoolean("where", false)) {
			folderPath=app.getWorkDirectory();
		}else {
			// indexOfDocument is called while folderPath is still the work directory, so both
			// lookups search that one level.
			boolean ro=new File(folderPath+"/"+getString(R.string.newdocument)).exists();
			SharedPreferences.Editor editor =preferences.edit();
			if (ro) {
				int index=1;
			
				// find the first "(n)" suffix not used by an existing document
				while (true) {
					
					// If "newdocument" and "newdocument(1)" both exist, the loop stops at index 2
					// and the folder becomes "newdocument(2)".
					if (indexOfDocument(getString(R.string.newdocument)+"("+index+")")==-1) {
					
					break;
					}
					index++;
				}
				
		folderPath=folderPath+"/"+getString(R.string.newdocument)+"("+index+")";
		editor.putString("folder_path", folderPath);
		editor.putString("folder_name", getString(R.string.newdocument)+"("+index+")");
			}else {
				folderPath=folderPath+"/"+getString(R.string.newdocument);
				editor.putString("folder_path", folderPath);
				editor.putString("folder_name", getString(R.string.newdocument));
			}
			// The preferences are committed synchronously before the directory is created.
			editor.commit();

			new File(folderPath).mkdirs();
		}
		
	}
	/*****************************计算保存路径******************************/
	@SuppressLint("SimpleDateFormat")
	public void saveScannedPage(Bitmap bitmap,String origName){
	if(AppUtils.isExternalStorageMounted()){
		String folderPath = this.folderPath;
		File folder = null;
		String[] files = null;
		folder = new File(folderPath);
		List<String> imgNames = new ArrayList<String>();
		String pageName = null;
		if (folder.list() != null) {
			files = folder.list();
			for(int i = 0; i<files.length; i++){	
				// Only names of 18 or more digits followed by "jpg" count as pages; the dot is
				// unescaped, so any character may stand in its place.
				if(files[i].matches("[0-9]{18,}.jpg")){
					imgNames.add(files[i]);
				}
			}
		}
		if(imgNames.size() > 0){
			Collections.sort(imgNames, nameComparator);
			// The characters from 15 up to ".jpg" hold the page number; one past the highest sorted
			// name gives the next page. A last name ending "007.jpg" gives page 8.
			String lastName = imgNames.get(imgNames.size()-1);
			int pageNumber = Integer.parseInt(lastName.substring(15, lastName.length() - 4)) + 1;

			// The first 14 characters of the first sorted name are a timestamp prefix, reused so
			// every page in the folder shares it; the page size follows at index 14.
			pageName =imgNames.get(0).substring(0, 14);
			// Pads the page number to three digits, so 5 becomes "005" and 42 becomes "042"; from
			// 1000 on the number grows past three digits and the name grows with it.
			if (pageNumber < 10) {
				pageName = pageName.substring(0, 14) + app.getPageSize() + "00" + pageNumber + ".jpg";
			} else if (pageNumber < 100) {
				pageName = pageName.substring(0, 14) + app.getPageSize() + "0" + pageNumber + ".jpg";
			} else {
				pageName = pageName.substring(0, 14) + app.getPageSize() + pageNumber + ".jpg";
			}
			
			
		} else{  	
				// With no pages yet, the prefix is the current time as yyyyMMddHHmmss. With page
				// size 1 that gives 14 + 1 + 3 = 18 digits plus ".jpg", which the page pattern
				// above accepts.
				Timestamp ts = new Timestamp(System.currentTimeMillis());
				SimpleDateFormat tsformat = new SimpleDateFormat("yyyyMMddHHmmss"); 
				String str = tsformat.format(ts);
				String photoName=str.substring(0,14);
				pageName = photoName + app.getPageSize() + "000.jpg";
			}
		
		String saveName=folderPath+ "/"+ pageName;
		File fileToSave = new File(saveName);
			try {
				OutputStream fOut = new BufferedOutputStream(new FileOutputStream(fileToSave));            		
				// Quality 100 keeps the JPEG at the encoder's highest quality setting.
				bitmap.compress(Bitmap.CompressFormat.JPEG,100, fOut);         	
				fOut.flush();
				fOut.close();
				// The path row is written only once the JPEG is, so no row points at a page whose
				// file could not be written.
				insertPicturePath(origName,saveName, app.getBatchFilter(), true);
				
			} catch (FileNotFoundException e) {
				// A write failure is only printed, so no row is inserted and the user is not told.
				e.printStackTrace();	
			} catch (IOException e) {            	
				e.printStackTrace();	
			}
	}else{
		// When storage is not mounted, nothing is written and only a short toast is shown.
		Toast.makeText(context, getResources().getString(R.string.sdcardnotready), Toast.LENGTH_SHORT).show();
	} 	
  
 }
	
	/**
	 * Inserts one PicturePath row per call, linking the source path to the saved path with the
	 * filter id and the processed flag.
	 */
	public void insertPicturePath(String startPath,String endPath,int processId,boolean isProcessed) {
		ContentValues values = new ContentValues();
		values.put("startpath", startPath);
		values.put("endpath", endPath);
		values.put("processtype", processId);
		values.put("flag", isProcessed);
		database.insert("PicturePath", null, values);
	}
	
	/**
	 * Returns 1 rather than a position when an entry in folderPath has exactly that name,
	 * otherwise -1. Callers test only for -1.
	 */
	private int indexOfDocument(String documentName){
		String path=folderPath;
		File parentFile=new File(path);
		String[] names=parentFile.list();
		int result=-1;
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(documentName)) {
			result=1;
				break;
			}
		}
		
		
		return result;
	}

	public void startProcessing(){
	// The isBusy guard makes a repeated call return before any dialog or thread is created.
	if (isBusy) {
		return;
	}
		// No dialog is shown while the activity is finishing, since a dialog on a closing window
		// would fail.
		if(!activity.isFinishing()){
			progressDialog=ProgressDialog.show(context, null, getResources().getString(R.string.processing));
		}
		
		// Tablets and phones use different drawables for the same "full" state.
		if (app.isTablet()) {
	fullButton.setImageResource(R.drawable.full3_t);
}else {
fullButton.setImageResource(R.drawable.full);
}		
	
		fullAreaSelected=false;
		rotation=0;
		// The processing runs off the UI thread; fullAreaSelected and rotation are reset first so the worker
		// starts from a clean state.
		workerThread=new Thread(new ImageLoadTask(this));
		workerThread.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Before the layout is ready there are no page views to clear. Afterwards they are removed
		// and message 0 is sent to the handler.
		if (layoutReady) {
			pageLayout.removeAllViewsInLayout();
			Message message=new Message();
			message.what=0;
			handler.sendMessage(message);

		}
		
		// Rotation and the full-area flag are reset, and the button shows the "fit" icon.
		rotation=0;
		if (app.isTablet()) {
			fullButton.setImageResource(R.drawable.fit3_t);
		}else {
			fullButton.setImageResource(R.drawable.fit);
		}
		
		fullAreaSelected=false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this;
		activity=this;
		
		app = MyApplication.from(context);
		MyApplication.activities.add(this);
		  
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase(); 
		
		// Phones are locked to portrait, so only tablets rotate.
		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		
		setContentView(R.layout.activity_morecrop);
		selectedPages=new ArrayList<Integer>();
		pageRotations=new ArrayList<Integer>();
		 fileNames=new ArrayList<String>();
		 pageItems=new ArrayList<HashMap<String,Object>>();
		 preferences=getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
		 RelativeLayout layout=(RelativeLayout)findViewById(R.id.morecrop_relativelayout_ads);
		 // The banner is shown only when the limit is one page and the stored "times" count is at
		 // least 2.
		 if (app.getMaxPages()==1&&preferences.getInt("times", 0)>=2) {
		 
			 AdManager.showBanner(context, layout, app, 5);
		 }
		 prepareDocumentFolder();
		 // Page size defaults to 1 and is stored on the application, where saveScannedPage reads
		 // it into each file name.
		 pageSize=preferences.getInt("pagesize", 1);
		 app.setPageSize(pageSize);
		 
		 // Any processid other than 4 is used directly as the batch filter; 4 derives the filter
		 // from "process".
		 if (preferences.getInt("processid", 2)!=4) {
			 app.setBatchFilter(preferences.getInt("processid", 2));
		 }else {
			
			 // map the stored "process" value to a display mode
			 int pro=preferences.getInt("process", 3);
			int id=2;
			if (pro==0) {
				id=1;
			}else if (pro==6) {
				id=3;
			}else if (pro<6) {
				id=2;
			}else if (pro>6&&pro<12) {
				id=0;
			}else if (pro>12&&pro<18) {
				id=6;
			}else {
				id=5;
			}
			app.setBatchFilter(id);

		 }
		
		cornerCoords=new int[8];
		 pageLayout=(LinearLayout)findViewById(R.id.detect_image_layout);
		 pageLabel=(TextView)findViewById(R.id.detect_pages);
		 
		 // finish() does not stop onCreate, so the screen returns at once without a page list.
		 if (app.getPageNames()==null) {
			finish();
			return;
		}
		 
		// The label starts at "1/N", where N is the number of page names held by the application.
		pageLabel.setText((pageIndex+1)+"/"+app.getPageNames().size());
		fullButton=(ImageView)findViewById(R.id.detect_full);
		fullButton.setOnClickListener(clickListener);
		saveButton=(ImageView)findViewById(R.id.detect_save);
		saveButton.setOnClickListener(clickListener);
		saveButton.setTag(getString(R.string.next));
		
		
		// The handler receives message 7 200 ms after onCreate returns.
		Message message=new Message();
		message.what=7;
	handler.sendMessageDelayed(message, 200);
	
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onResume; a screen closed in onCreate never registered it,
		// and unregisterReceiver then throws, so the exception is swallowed.
		try {
			unregisterReceiver(exitReceiver);
		} catch (Exception e) {
		}
		// Interrupting only signals the worker thread; it stops only if its task checks the
		// interrupt.
		if (workerThread!=null&&workerThread.isAlive()) {
			workerThread.interrupt();
		}
		workerThread=null;
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog=null;
		// Each bitmap is recycled only if present and not already recycled, then nulled so no
		// later code reuses it.
		if (originalBitmap!=null&&!originalBitmap.isRecycled()) {
			originalBitmap.recycle();
		}
		originalBitmap=null;
		
	if (croppedBitmap!=null&&!croppedBitmap.isRecycled()) {
		croppedBitmap.recycle();
	}
	croppedBitmap=null;
	if (tempBitmap!=null&&!tempBitmap.isRecycled()) {
		tempBitmap.recycle();
	}
	tempBitmap=null;
	if (rotatedBitmap!=null&&!rotatedBitmap.isRecycled()) {
		rotatedBitmap.recycle();
	}
	rotatedBitmap=null;
	if (enhancedBitmap!=null&&!enhancedBitmap.isRecycled()) {
		enhancedBitmap.recycle();
	}
	enhancedBitmap=null;
	if (previewBitmap!=null&&!previewBitmap.isRecycled()) {
		previewBitmap.recycle();
	}
	previewBitmap=null;
	if (thumbBitmap!=null&&!thumbBitmap.isRecycled()) {
		thumbBitmap.recycle();
	}
	thumbBitmap=null;
	if (cropView!=null) {
		cropView.recycle();
	}
	
	cropView=null;
	cropBounds=null;
	if (pageItems!=null) {
		pageItems.clear();
	}
	pageItems=null;
	topLeftPoint=null;
	topRightPoint=null;
	bottomRightPoint=null;
	bottomLeftPoint=null;
	cornerCoords=null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a discard confirmation and returns true, so the activity is not closed by
		// default. Only the OK button, through DeleteCacheClickListener, acts on the discard.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(context)	
			.setTitle(getResources().getString(R.string.discard))		
			.setMessage(getResources().getString(R.string.discardall))
			.setNegativeButton(getResources().getString(R.string.cancel), null)
		
			.setNeutralButton(getResources().getString(R.string.ok), new DeleteCacheClickListener(this))
			.create().show();
			
			return true	;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
/**
 * Reacts to the "ExitApp" broadcast; it is registered in onResume and unregistered in onDestroy.
 */
protected BroadcastReceiver exitReceiver=new MoreProcessExitReceiver(this);
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		IntentFilter exitIntent=new IntentFilter();
		exitIntent.addAction("ExitApp");
		registerReceiver(exitReceiver, exitIntent);
	}
}
