/*
 * Screen for naming and reviewing a set of scanned photos passed in the intent as "mlist". Photos
 * show in a draggable grid through PhotoGridAdapter. In batch mode, only a preview of the last
 * photo shows. Display titles are kept in the NameMaps table as real-name to show-name rows, and
 * duplicate and validity checks run against those titles. Static lists, caches and the delete
 * button are shared with the helper listener and handler classes. They are set in onCreate, and
 * onDestroy clears and nulls the lists and caches.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.data.model.PhotoItem;
import com.easyinc.scanner.R;
import com.renreria.database.DatabaseHelper;
import com.renreria.drawViews.DragGridView;
import com.renreria.drawViews.PhotoGridAdapter;
import com.renreria.ads.AdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * This is the activity for browsing saved files.
 * 
 *  **/
public class Activity_ListPhotos extends BaseActivity {

	Context context;
	MyApplication app;

	private ImageView backButton;
	private static ImageView deleteButton;
    private ImageView saveButton;
	boolean nameChanged = false;
	boolean deleting = false;
	DragGridView gridView;
	PhotoGridAdapter adapter = null;
	String rootPath;
	String folderName;
	String photoPath;
	Bitmap bitmap;

	private Bitmap previewBitmap;
	private ImageView previewImage;
	private RelativeLayout previewLayout;
    private RelativeLayout deleteLayout;
	boolean isBatch = false;
	ProgressDialog progressDialog;

	public static EditText photoNumEdit;
    
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	public static List<PhotoItem> photoItems;
	public static HashMap<String, Object> nameCache, pathCache;

	/**
	 * Rounds to the nearest pixel. At density 2.0, 60 dp gives 120.5, which truncates to 120.
	 */
	private int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Static, so it works only after onCreate has assigned deleteButton.
	 */
	public static void enableDeleteButton() {
		deleteButton.setImageResource(R.drawable.ic_action_discard);
		deleteButton.setEnabled(true);
	}

	public static void disableDeleteButton() {
		deleteButton.setImageResource(R.drawable.ic_action_discard_huise);
		deleteButton.setEnabled(false);
	}

	Comparator<String> nameComparator = new ListPhotosNameComparator(
			Activity_ListPhotos.this);
	/**
	 * Replaced in onCreate by the list from the intent, which is then shared statically.
	 */
	static List<PhotoItem> photos = null;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ListPhotosHandler(Activity_ListPhotos.this);

	public void postToUi(String content) {
		// Posts a toast runnable to the main thread, so it can be called from background threads.
		runOnUiThread(new ListPhotosToastRunnable(Activity_ListPhotos.this, content));
	}
    
	public void saveRename(String realName, String showName){
		// Always inserts a new row, even for a name already mapped. getShowName picks the row with
		// the highest id, so the latest rename wins.
		ContentValues contentValues = new ContentValues();
	 	contentValues.put("realname", realName);
	 	contentValues.put("showname", showName);
    	database.insert("NameMaps", "id", contentValues);
	}
    
    
	/**
	 * Judge whether the title is duplicative.
	 * 
	 * **/
     public boolean hasDuplicateName(String dirname){
    	boolean exist = false;
		File rootFile = new File(rootPath);
		try {
			File[] files = rootFile.listFiles();
			// Checks every entry without stopping at the first match. If rootPath is not a
			// directory, listFiles returns null, the loop throws, and the catch makes the result
			// false.
			for(File f : files){
				String name = f.getName();
				if (getShowName(name).equals(dirname)) {
					exist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exist;
	}
	
	
	
    /**
     * Obtain the show name of tile corresponding to the real name.(Title/image path is not necessarily accordant)
     * 
     * **/
    public String getShowName(String realName){
    	String showName;
    	String[] select={"id","realname","showname"};
    	String selectArgs[]={realName};
    	// Newest row first. For example, renaming "scan1" to "A" and then to "B" leaves two rows,
    	// and "B" is returned.
    	Cursor cursor=database.query("NameMaps",select,"realname = ?",selectArgs,null,null,"id DESC");
    	if(cursor.moveToFirst()){
    		showName=cursor.getString(cursor.getColumnIndex("showname"));
    	}else{
    		// With no mapping, the real name doubles as the show name.
    		showName=realName;
    	}
    	cursor.close();
    	return showName;
    }
    
    
	public void deletePdfFiles(){
		String photopath = prefs.getString("folder_path", "");
		File file = new File(photopath);
		// Only direct children of the folder_path directory whose names end in ".pdf" are matched.
		// The match is case-sensitive, so ".PDF" files stay. A missing directory gives null and
		// nothing is deleted.
		File[] pdfFiles = file.listFiles(new FileSuffixFilter(".pdf"));
		File f;
		if (pdfFiles != null && pdfFiles.length > 0) {
			for (int i = 0; i < pdfFiles.length; i++) {
				f = pdfFiles[i];
				f.delete();
			}
		}
	}
    
    public class FileSuffixFilter implements FilenameFilter {
		String suffix;

		public FileSuffixFilter(String suffix) {
			this.suffix = suffix;
		}

		@Override
		public boolean accept(File dir, String filename) {
			// A plain case-sensitive suffix test on the name, ignoring the parent directory.
			return filename.endsWith(suffix);
		}
	}

	/**
	 * Judge whether the title is valid.
	 * Symbols such as * / \ " : ? | < > are not allowed in file names.
	 * 
	 * **/
	public boolean isValidFileName(String fileName) {
		// Any one forbidden character rejects the name. For example, "scan:1" returns false. An
		// empty string passes, and null throws.
		if (fileName.contains("*") || fileName.contains("/")
				|| fileName.contains("\\") || fileName.contains("\"")
				|| fileName.contains(":") || fileName.contains("?")
				|| fileName.contains("|") || fileName.contains("<")
				|| fileName.contains(">")) {
			return false;
		} else {
			return true;
		}
	}
    

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Three columns in portrait and five in landscape, whatever the device type.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			gridView.setNumColumns(3);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	
				gridView.setNumColumns(5);
		}
	}
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		app = MyApplication.from(context);
		MyApplication.activities.add(this);
		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_photolist);

		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
		photos = new ArrayList<PhotoItem>();
		photoItems = new ArrayList<PhotoItem>();
		nameCache = new HashMap<>();
		pathCache = new HashMap<>();
		Intent intent = getIntent();
		prefs = this.getSharedPreferences("SimpleScannerPro",Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		@SuppressWarnings("unchecked")
		ArrayList<PhotoItem> photosList = (ArrayList<PhotoItem>) intent.getSerializableExtra("mlist");
		photos = photosList;
		// finish() does not end onCreate early. The rest still runs, and the size check below
		// copes with a null list.
		if (photos == null) {
			finish();
		} else {
			// Clears any selection left in the incoming items, so the grid starts with nothing
			// selected and delete disabled.
			for (int i = 0; i < photos.size(); i++) {
				photos.get(i).setSelected(false);
			}
		}

		String bitmapPath = null;
		if (photos == null || photos.size() == 0) {
			bitmapPath = null;
		} else {
			// The preview shows the last photo in the list.
			bitmapPath = photos.get(photos.size() - 1).getPath();
		}

		isBatch = getIntent().getBooleanExtra("isBatch", false);
		
		previewImage = (ImageView) findViewById(R.id.listphoto_image);
		previewLayout = (RelativeLayout) findViewById(R.id.listphoto_relative);
		rootPath = intent.getExtras().getString("folder_root_path");
		folderName = intent.getExtras().getString("folder_name");
		photoPath = intent.getExtras().getString("photo_path");
		photoNumEdit = (EditText) findViewById(R.id.photolist_num);
		photoNumEdit.setText(folderName);
		photoNumEdit.requestFocus();

		gridView = (DragGridView) findViewById(R.id.drag_grid);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 像素转换到dp
		if (app.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				gridView.setNumColumns(3);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				gridView.setNumColumns(5);
			}
		} else {
			// Phones fit three columns in the screen width less 60 dp. With width 1080 and density
			// 3, this gives (1080 - 180) / 3 + 2 = 302.
			gridView.setColumnWidth((app.getScreenWidth() - dpToPx(60)) / 3 + 2);
			gridView.setNumColumns(3);
		}
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int width = dm.widthPixels;  
		int height = dm.heightPixels;    
		
		// The adapter gets the real display size, read through DisplayMetrics.
		adapter = new PhotoGridAdapter(context, photos, width, height);
		

		gridView.setAdapter(adapter);

		deleteLayout = (RelativeLayout) findViewById(R.id.photolist_delete_layout); 
		deleteButton = (ImageView) findViewById(R.id.photolist_delete);
		// Delete starts disabled. The static enable and disable methods toggle it later.
		deleteButton.setImageResource(R.drawable.ic_action_discard_huise);
		deleteButton.setEnabled(false);
		deleteButton.setOnClickListener(new ListPhotosDeleteClickListener(
				Activity_ListPhotos.this));
		
		// Batch mode hides the grid and delete bar and shows a full-size decode of the last photo.
		// If decoding fails or there is no path, setImageBitmap(null) leaves the preview empty.
		if (isBatch) {
			deleteLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			previewLayout.setVisibility(View.VISIBLE);
			previewBitmap = null;
			if (bitmapPath != null) {

				try {
					FileInputStream input = new FileInputStream(bitmapPath);
					previewBitmap = BitmapFactory.decodeStream(input);
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			previewImage.setImageBitmap(previewBitmap);
		}
		
		backButton = (ImageView) findViewById(R.id.photolist_back);
		backButton.setOnClickListener(new ListPhotosCancelListener(Activity_ListPhotos.this));
		RelativeLayout ad_layout = (RelativeLayout) findViewById(R.id.photolist_relativelayout_ads);
		// The banner shows only when getMaxPages() is 1 and "times" has reached 2.
		if (app.getMaxPages() == 1 && prefs.getInt("times", 0) >= 2) {
			AdManager.showBanner(context, ad_layout, app, 6);
		}
		saveButton = (ImageView) findViewById(R.id.photolist_save);
		saveButton.setOnClickListener(new SaveFolderClickListener(Activity_ListPhotos.this));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The lists and caches are static and shared with helper classes, so they are cleared and
		// nulled here rather than left for the next instance.
		if (photos != null) {
			photos.clear();
		}
		photos = null;
		if(photoItems != null){
			photoItems.clear();
		}
		photoItems = null;
		if(nameCache != null){
			nameCache.clear();
		}
		nameCache = null;
		if(pathCache != null){
			pathCache.clear();
		}
		pathCache = null;
		
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
		}

		previewBitmap = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While deleting is true, Back skips this branch and goes to default key handling.
			// Otherwise it clears the send-log flag and finishes.
			if(deleting){
			}else{
			app.setSendLog(false);
			finish();
			return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
