/*
 * Lets the user browse local storage in two tabs: an image tab that lists album folders taken from
 * AlbumManager, and a PDF tab that walks the file system down from the external storage root.
 * loadFolder rebuilds the PDF list for one directory and records atRoot and parentPath, which
 * onKeyDown reads so that Back climbs one level per press and finishes the activity at the root.
 * bindAdapter fills the image tab from AlbumManager's folder map and reads albumManager, so it can
 * only run after onCreate has set that field. The "pdf" flag in the "TinyFax" preferences picks
 * the tab shown first, and a result with request code 1 sends the current image on to detection.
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
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easyinc.scanner.R;
import com.example.localalbum.common.AlbumManager;
import com.example.localalbum.common.AlbumManager.AlbumImage;
import com.example.localalbum.common.ImagePathUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.RotatingImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.renreria.ads.AdManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 相册列表页面
 */
public class LocalAlbumActivity extends AlbumLocalBaseActivity {

	TextView pdfTab;
	TextView imageTab;
	ListView albumList;
	ListView pdfList;
	List<String> folderNames;
	AlbumManager albumManager;
	TextView titleView;
	ProgressBar progressBar;
	ImageView imageTabIcon;
	ImageView pdfTabIcon;
	ImageView progressImage;
	/**
	 * True while the PDF list shows rootPath; Back then finishes the activity instead of loading
	 * parentPath.
	 */
	boolean atRoot = true;

	/**
	 * loadFolder compares paths to this with String.equals, so a string naming the same directory
	 * in another form, such as with a trailing slash, counts as not the root.
	 */
	String rootPath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Set only when a non-root folder is loaded; onKeyDown loads it on Back.
	 */
	String parentPath;
	private MyApplication app;
	private SharedPreferences prefs;

	/**
	 * Replaced by a new list on each loadFolder call, and the new ArrayAdapter wraps that list.
	 */
	private ArrayList<FolderEntry> entries = null;

	protected BroadcastReceiver backReceiver = new LocalAlbumExitReceiver(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new HideHandler(this);

	/**
	 * 加载一个文件夹
	 */
	void loadFolder(String path) {
		// Each call starts a fresh list: a "Back to ../" entry for any non-root path, then every
		// readable directory and every file that isPdf accepts, leaving out names that contain
		// "stiderc".
		entries = new ArrayList<FolderEntry>();
		File f = new File(path);
		// listFiles returns null when the path cannot be listed; the loop is then skipped and only
		// the back entry, if any, is shown.
		File[] files = f.listFiles();
		if (!path.equals(rootPath)) {
			FolderEntry e = new FolderEntry();
			e.setName("Back to ../");
			// Side effect: a later Back key press loads this parent directory.
			parentPath = f.getParent();
			e.setFile(false);
			e.setPath(f.getParent());
			entries.add(e);
			atRoot = false;
			titleView.setText(f.getName());
		} else {
			atRoot = true;
			titleView.setText(R.string.photo);
		}
		if (files != null) {
			for (File file : files) {
				if (!file.canRead()) {
					continue;
				}
				if (file.isDirectory() || (file.isFile() && isPdf(file))) {
					if (!file.getName().contains("stiderc")) {
						FolderEntry entry = new FolderEntry();
						entry.setName(file.getName());
						entry.setPath(file.getPath());
						if (file.isFile() && isPdf(file)) {
							entry.setFile(true);
						} else {
							entry.setFile(false);
						}
						entries.add(entry);
					}
				}
			}
		}
		// The back entry is sorted with the rest, so its place in the list also comes from
		// entryComparator.
		Collections.sort(entries, entryComparator);
		// simple_list_item_1 shows each entry's toString, which is its name.
		pdfList.setAdapter(new ArrayAdapter<FolderEntry>(this,
				android.R.layout.simple_list_item_1, entries));
	}

	/**
	 * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
	 * ROTATE_270 gives 270. A normal or missing tag, any other tag value and an IOException all
	 * give 0.
	 */
	@SuppressLint("NewApi")
	private int readOrientation(String filename) {
		int orientation = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(filename);
			switch (exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return orientation;
	}

	/**
	 * Matches ".pdf" anywhere in the name and is case-sensitive, so "scan.pdf" matches while
	 * "SCAN.PDF" does not.
	 */
	public boolean isPdf(File file) {
		if (file.getName().contains(".pdf")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * One row of the PDF list: isFile is true for a PDF and false for both folders and the back
	 * entry, and toString supplies the row text.
	 */
	public class FolderEntry {
		boolean isFile = false;
		String name;
		String path;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setFile(boolean isFile) {
			this.isFile = isFile;
		}

		public void setPath(String path) {
			this.path = path;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * 比较规则
	 */
	Comparator<FolderEntry> entryComparator = new FolderEntryComparator(this);

	/**
	 * Shows one row per AlbumManager folder with its name, image count and a cover thumbnail. Rows
	 * are reached through the activity's folderNames list, which the constructor rebuilds.
	 */
	public class FolderAdapter extends BaseAdapter {
		Map<String, List<AlbumImage>> folders;
		RotatingImageLoader.SizedOptions displayOptions;
		Context context;

		FolderAdapter(Context context, Map<String, List<AlbumImage>> folders) {
			this.folders = folders;
			this.context = context;
			// Overwrites the activity-level list, so each new adapter replaces the names used by
			// earlier ones.
			folderNames = new ArrayList<String>();

			// Thumbnails are cached in memory only, show the same drawable while loading, on
			// failure and for an empty URI, and decode as RGB_565, which uses 2 bytes per pixel.
			// The target width is the application's thumbnail width, and the height is left at 0.
			displayOptions = new RotatingImageLoader.SizedOptions(new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(false)
					.showImageForEmptyUri(R.drawable.beijing).showImageOnFail(R.drawable.beijing)
					.showImageOnLoading(R.drawable.beijing).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).build(),
					new ImageSize(((MyApplication) context
							.getApplicationContext()).getThumbnailWidth(), 0));

			for (Map.Entry<String, List<AlbumImage>> entry : folders.entrySet()) {
				String key = entry.getKey();
				folderNames.add(key);
			}
			// The sort order comes from FileCountComparator, which is given both this adapter and
			// the activity.
			Collections.sort(folderNames, new FileCountComparator(this,
					LocalAlbumActivity.this));

		}

		@Override
		public int getCount() {
			// Equals folderNames.size(), because the names were copied from this same map's keys.
			return folders.size();
		}

		@Override
		public Object getItem(int location) {
			return null;
		}

		@Override
		public long getItemId(int location) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			FolderViewHolder holder = null;
			// A view is reused only when it carries a holder in its tag; otherwise a new row is
			// inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				holder = new FolderViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_albumfoler, null);

				holder.thumb = (ImageView) convertView
						.findViewById(R.id.imageView);

				holder.title = (TextView) convertView
						.findViewById(R.id.textview_title);
				holder.count = (TextView) convertView
						.findViewById(R.id.textview_count);

				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder) convertView.getTag();

			}
			// The position indexes the sorted name list, and that name is the key for the folder's
			// images.
			String key = folderNames.get(position);
			List<AlbumImage> list = folders.get(key);
			holder.title.setText(key + "");
			holder.count.setText(list.size() + "");
			// The first image is the cover and is drawn with its stored rotation; an empty folder
			// starts no load.
			if (list.size() > 0) {
				RotatingImageLoader
						.displayImage(list.get(0).getDisplayUri(),
								new ImageViewAware(holder.thumb),
								displayOptions, null, null, list.get(0)
								.getRotation());
			}

			return convertView;
		}

		private class FolderViewHolder {
			ImageView thumb;
			TextView title;
			TextView count;
		}

	}

	/**
	 * 绑定图片目录
	 */
	public void bindAdapter() {
		// Builds a new adapter from the current folder map each time, which also rebuilds
		// folderNames.
		albumList.setAdapter(new FolderAdapter(this, albumManager.getFolders()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, whatever the request code.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// Request code 1 adds the image at the album manager's current path to the shared
		// selection and sends it to detection as one page, as the folder's Import does.
		case 1: {
			String str = AlbumManager.getInstance().getCurrentPath();
			if (ImagePathUtils.isBlank(str)) {
				return;
			}
			File f = new File(str);
			if (f.exists()) {
				Uri uri = Uri.fromFile(f);
				AlbumImage ai = new AlbumImage();
				ai.setDisplayUri(uri.toString());
				ai.setUri(uri.toString());
				// The rotation is read from the file's EXIF data, so readOrientation gives 0 when
				// there is no orientation tag.
				ai.setRotation(readOrientation(str));
				AlbumManager.getInstance().getSelectedImages().add(ai);
				AlbumManager.getInstance().setChanged(true);
				app.setImageUri(uri);
				app.setImagePath(str);
				app.setFromCamera(false);
				Intent intent = new Intent(LocalAlbumActivity.this, Activity_Detect.class);
				// The camera's start is over, but the one-start guard opens only in onResume, after
				// this call; this form passes it.
				startActivityForResult(intent, -1, null);
				Thread thread = new Thread(new EmptyTask(this));

				Handler handler = new Handler();
				// This Handler is created on the main thread, so FinishTask runs on it one second
				// after the detection screen starts.
				handler.postDelayed(new FinishTask(this), 1000);
			}
			break;
		}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	View.OnClickListener clickListener = new CaptureImageClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album);
		// Registers the activity in the application-wide activity list.
		MyApplication.activities.add(this);
		albumList = (ListView) findViewById(R.id.local_album_list);
		pdfList = (ListView) findViewById(R.id.local_pdf_list);

		app = (MyApplication) getApplication();
		// Phones are locked to portrait, while tablets may rotate.
		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		prefs = getSharedPreferences("SimpleScannerPro",
				Context.MODE_PRIVATE);

		progressBar = (ProgressBar) findViewById(R.id.local_album_progreebar);

		// Listens for the "ExitApp" broadcast; onDestroy unregisters this receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitApp");
		registerReceiver(backReceiver, intentFilter);

		imageTabIcon = (ImageView) findViewById(R.id.localimagedr);
		pdfTabIcon = (ImageView) findViewById(R.id.localpdfdr);

		imageTab = (TextView) findViewById(R.id.localimage);
		pdfTab = (TextView) findViewById(R.id.localpdf);
		titleView = (TextView) findViewById(R.id.album_title);

		imageTab.setOnClickListener(new PhotoTabListener(this));
		pdfTab.setOnClickListener(new PdfTabListener(this));

		// loadFolder writes titleView and pdfList, so this call must stay after both are found
		// above.
		loadFolder(rootPath);

		progressImage = (ImageView) findViewById(R.id.progress_bar);
		albumManager = AlbumManager.getInstance();

		findViewById(R.id.album_back).setOnClickListener(
				new LocalAlbumBackListener(this));
		findViewById(R.id.album_camera).setOnClickListener(clickListener);

		progressBar.setVisibility(View.VISIBLE);

		// Album loading starts only when an AlbumManager instance exists; ClearCacheTask runs off
		// the main thread.
		if (AlbumManager.getInstance() == null) {
			finish();
		} else {
			new Thread(new ClearCacheTask(this)).start();
		}

		albumList.setOnItemClickListener(new FolderItemClickListener(this));
		pdfList.setOnItemClickListener(new PdfFolderClickListener(this));

		SharedPreferences pdfshared = getSharedPreferences(
				"TinyFax", Context.MODE_PRIVATE);
		// When the flag is set, the PDF tab opens first; otherwise the image tab is shown and the
		// title is reset to the photo string.
		if (pdfshared.getBoolean("pdf", false)) {
			imageTab.setTextColor(0x99ffffff);
			pdfTab.setTextColor(0xffffffff);
			imageTabIcon.setVisibility(View.INVISIBLE);
			pdfTabIcon.setVisibility(View.VISIBLE);
			pdfList.setVisibility(View.VISIBLE);
			albumList.setVisibility(View.GONE);
		} else {
			imageTab.setTextColor(0xffffffff);
			pdfTab.setTextColor(0x99ffffff);
			imageTabIcon.setVisibility(View.VISIBLE);
			pdfTabIcon.setVisibility(View.INVISIBLE);
			albumList.setVisibility(View.VISIBLE);
			pdfList.setVisibility(View.GONE);
			atRoot = true;
			titleView.setText(R.string.photo);
		}
		final RelativeLayout ls = (RelativeLayout) findViewById(R.id.localalbum_relativelayout_ads);

		// The banner appears only when the maximum page count is 1 and the stored "times" value is
		// at least 3.
		if (app.getMaxPages() == 1 && prefs.getInt("times", 0) >= 3) {
			AdManager.showBanner(Activity_Main.instance, ls, app, 7);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(backReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the PDF tab's folder state whichever tab is visible: it loads the parent
		// below the root and finishes at the root.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (atRoot) {
				finish();
			} else {
				loadFolder(parentPath);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
