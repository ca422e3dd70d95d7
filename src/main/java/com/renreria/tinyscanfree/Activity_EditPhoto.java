package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.model.PhotoItem;
import com.easyinc.scanner.R;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BillingManager;
import com.renreria.adpter.MyViewPager;
import com.renreria.adpter.PhotoPagerAdapter;
import com.renreria.drawViews.DragListView;
import com.renreria.drawViews.PhotoListAdapter;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The document screen: the pages of the document in prefs "folder_path", swiped and zoomed in a
 * pager, with a page counter and a page list. From here pages are added (camera, gallery), turned,
 * deleted and reordered, and the document goes out as PDF or JPEG (share, e-mail, print, open,
 * view, upload) or a page is saved to the gallery. Its helpers read and write its fields directly.
 */
public class Activity_EditPhoto extends BaseActivity {

	/** The screen showing now, for the helpers that need an Activity; null once it is gone. */
	static Activity_EditPhoto appContext;

	/**
	 * Returns the screen created last, or null once it is destroyed. Callers on other threads can
	 * still get a screen that is finishing.
	 */
	public static Activity_EditPhoto getInstance() {
		return appContext;
	}

	Context context;
	MyApplication app;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	@SuppressLint("HandlerLeak")
	Handler handler = new EditPhotoHandler(this);

	boolean isBusy = false;
	boolean isEditing = false;
	boolean isPaging = false;
	boolean scrolling = false;
	boolean loadOnSelect = false;
	boolean stopLoading = false;
	boolean sendAfterExport = false;
	boolean rotated = false;

	/** The pages in page order; currentPage counts from 1. */
	ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
	/**
	 * Kept between 1 and photoList.size() by showPages. With no pages it is 1.
	 */
	int currentPage = 1;
	int thumbnailPage;
	ArrayList<Integer> imageSize;

	BitmapDrawable currentDrawable;
	BitmapDrawable pageThumbnail;
	BitmapDrawable thumbnailDrawable;
	Bitmap thumbnailBitmap;
	ImageViewTouch currentImage;

	Thread loadThread;
	Thread pendingTask;

	/** Export folders, each ending in "/". */
	String pdfPath;
	String jpgPath;
	String tempDir;
	/** 0 original, 1 medium, 2 small; 0 exports from the document folder itself. */
	int qualityLevel = 0;
	/** Where the export goes: 0 share, 1 print, 2 e-mail, 3 open in, 4 PDF viewer, 11-15 upload. */
	int mode = 0;
	int lastMode = 0;
	/** 1 PDF, 2 JPEG. */
	int exportFormat = 0;

	/**
	 * listFiles returns names in no set order, so reloadPhotos gets the page order only from this
	 * sort.
	 */
	@SuppressWarnings("unchecked")
	Comparator<PhotoItem> comparator = new PageIndexComparator(this);
	Comparator<String> photoComparator = new PhotoSuffixComparator(this);

	View progressView;
	PopupWindow popupWindow;
	DragListView listView;
	PhotoListAdapter photoAdapter;
	MyViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	TextView pageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editphoto);
		MyApplication.activities.add(this);
		context = this;
		appContext = this;
		app = MyApplication.from(context);
		// This is the same preferences file that Activity_FolderFile writes through its editor.
		preferences = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// The pages are read from the folder below, so a reload asked for before this start is done.
		app.setNewPhotoAdded(false);

		// The export folders lie under the storage root chosen in the settings, as on the main
		// screen.
		String root;
		// An index of 0, or one past the end of the storage list, falls back to the external
		// storage root.
		if (preferences.getInt("SDCARD_PATH", 0) > 0 && preferences.getInt("SDCARD_PATH", 0) < app.getStoragePaths().size()) {
			root = app.getStoragePaths().get(preferences.getInt("SDCARD_PATH", 0))
					+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/";
		} else {
			root = Environment.getExternalStorageDirectory() + "/SimpleScanner/";
		}
		tempDir = root + "temporary/";
		pdfPath = tempDir + "Documents/";
		jpgPath = tempDir + "Jpeg/";
		// Only the root is made here. Each export folder is made and emptied by clearDirectory
		// just before it is written.
		new File(tempDir).mkdirs();

		progressView = findViewById(R.id.edit_photo_progress);
		pageText = (TextView) findViewById(R.id.edit_photo_page);
		listView = (DragListView) findViewById(R.id.edit_photo_listview);
		viewPager = (MyViewPager) findViewById(R.id.edit_photo_viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		viewPager.setOnTouchListener(new EditPhotoTouchListener(this));

		EditPhotoToolbarClickListener toolbarListener = new EditPhotoToolbarClickListener(this);
		int[] toolbarIds = { R.id.edit_photo_back, R.id.edit_photo_list, R.id.edit_photo_takephoto,
				R.id.edit_photo_gallery, R.id.edit_photo_share, R.id.edit_photo_email_pad,
				R.id.edit_photo_delete, R.id.edit_photo_upload, R.id.edit_photo_page };
		for (int id : toolbarIds) {
			findViewById(id).setOnClickListener(toolbarListener);
		}
		findViewById(R.id.edit_photo_rotate).setOnClickListener(new EditPhotoRotateClickListener(this));

		reloadPhotos();
	}

	/** Reads the pages ([0-9]{18}.jpg) from the document folder and shows them again. */
	void reloadPhotos() {
		photoList.clear();
		File[] files = new File(preferences.getString("folder_path", "")).listFiles();
		if (files != null) {
			for (File file : files) {
				// The whole name must match, so other files in the folder, such as exported PDFs,
				// never become pages.
				if (file.getName().matches("[0-9]{18}.jpg")) {
					PhotoItem item = new PhotoItem();
					item.setPath(file.getPath());
					photoList.add(item);
				}
			}
		}
		Collections.sort(photoList, comparator);
		showPages();
	}

	/** Puts photoList into a new pager at currentPage and loads that page at full size. */
	private void showPages() {
		// The order matters. With 0 pages the first check sets 0, and only the second one brings
		// it back to 1.
		if (currentPage > photoList.size()) {
			currentPage = photoList.size();
		}
		if (currentPage < 1) {
			currentPage = 1;
		}
		pagerAdapter = new PhotoPagerAdapter(context, photoList);
		viewPager.setAdapter(pagerAdapter);
		// The pager counts from 0 and currentPage from 1. For example, page 3 is item 2.
		viewPager.setCurrentItem(currentPage - 1, false);
		pageText.setText(currentPage + "/" + photoList.size());
		if (photoAdapter != null) {
			photoAdapter.notifyDataSetChanged();
		}
		// The previous loadThread is replaced without being stopped here. onDestroy interrupts
		// only the latest one.
		loadThread = new Thread(new LoadCurrentPhotoTask(this));
		// The pager makes its page views when it is laid out; the load starts after that, so that
		// its result finds the page.
		viewPager.post(new ThreadStartTask(loadThread));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set by the capture, process and save screens when they have added pages to this document.
		if (app.isNewPhotoAdded()) {
			// The flag is cleared before the reload, so this resume does not reload twice.
			app.setNewPhotoAdded(false);
			reloadPhotos();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 3, the chooser that shareToApp starts, goes to the default branch.
		switch (requestCode) {
		case 0:
			// Back from the page list: 1 the pages were saved, 2 the document was emptied and deleted.
			if (resultCode == 1) {
				reloadPhotos();
			} else if (resultCode == 2) {
				finish();
			}
			break;
		case 12:
			// An image picked in the gallery goes to the crop screen and from there into this
			// document.
			if (resultCode == RESULT_OK) {
				app.setImageUri(data.getData());
				app.setImagePath(data.getData().getPath());
				editor.putBoolean("where", true);
				editor.commit();
				app.setFromCamera(false);
				// The work directory is given with a trailing "/", unlike the "folder_path"
				// preference.
				app.setWorkDirectory(preferences.getString("folder_path", "") + "/");
				startActivity(new Intent(context, Activity_Detect.class));
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the menu. Only when no menu is showing does it take the same path
			// as the on-screen back button.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				findViewById(R.id.edit_photo_back).performClick();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadThread != null) {
			loadThread.interrupt();
		}
		if (pendingTask != null) {
			pendingTask.interrupt();
		}
		// A screen started with CLEAR_TOP is created before the old one is destroyed.
		if (appContext == this) {
			appContext = null;
		}
	}

	/** The path of the page on screen. */
	public String getScanName() {
		// Needs at least one page. With an empty list, get(0) throws IndexOutOfBoundsException.
		return photoList.get(currentPage - 1).getPath();
	}

	/** The page list renamed the files into their new order; position is the page to show. */
	public void onPagesRenumbered(int position) {
		// position counts from 0 and currentPage from 1.
		currentPage = position + 1;
		showPages();
	}

	/** A page of the page list was tapped: as after the page picker, it is loaded at full size. */
	public void onPageClicked(int position) {
		loadOnSelect = true;
		viewPager.setCurrentItem(position, false);
	}

	public String getPageInfo(int position) {
		return photoList.get(position).getPath();
	}

	/** The page list deleted the page at path, its file and its entry. */
	public void onPageDeleted(String path) {
		app.setDataChanged(true);
		// The page list has already removed the entry from photoList, so 0 here means the last
		// page is gone.
		if (photoList.size() < 1) {
			// The last page is gone: the folder goes too when nothing is left in it.
			File folder = new File(path).getParentFile();
			// list() is null when the folder cannot be read. The folder is deleted only when it is
			// both readable and empty.
			String[] childs = folder.list();
			if (childs != null && childs.length < 1) {
				folder.delete();
			}
			finish();
		} else {
			showPages();
		}
	}

	/** The current page is being deleted: a page load still running for the pager is dropped. */
	void onPageDeleted() {
		stopLoading = true;
	}

	/** Leaving after a page was changed: offers to rebuild the document's PDF first. */
	void confirmExit() {
		new AlertDialog.Builder(context).setMessage("Save the changes to this document?")
				.setPositiveButton(getString(R.string.sav), new ExitSaveListener(this))
				.setNegativeButton(getString(R.string.cancel), new ExitCancelListener(this))
				.create().show();
	}

	int dipToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 45 dp at density 1.5 is 67.5, which
		// becomes 68.
		return (int) (dp * scale + 0.5f);
	}

	/** The "more" menu of a phone: 7/10 of the screen wide, without OCR. */
	void initPopup() {
		// For example, a screen 1080 px wide gives a menu 756 px wide.
		View view = createPopup(getResources().getDisplayMetrics().widthPixels * 7 / 10);
		view.findViewById(R.id.edit_photo_more_ocr).setVisibility(View.GONE);
		view.setOnKeyListener(new PopupDismissKeyListener(this));
	}

	/** The "more" menu of a tablet: 2/5 of the screen wide upright, 2/7 lying, with OCR. */
	void initPadPopup() {
		int width = getResources().getDisplayMetrics().widthPixels;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// For example, 1200 px upright gives 480, and 1920 px lying gives 548, since integer
			// division drops 548.57 to 548.
			width = width * 2 / 5;
		} else {
			width = width * 2 / 7;
		}
		createPopup(width).setOnKeyListener(new KeyDismissListener(this));
	}

	@SuppressLint("InflateParams")
	private View createPopup(int width) {
		// Any menu still open is closed first, so onKeyDown always deals with the one that is
		// showing.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View view = getLayoutInflater().inflate(R.layout.edit_photo_more_pop, null, false);
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(width);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Without a background, older platforms do not close the popup on an outside touch or the
		// back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// Focus lets the menu receive key events for its key listener.
		popupWindow.setFocusable(true);
		popupWindow.setContentView(view);
		view.setOnTouchListener(new PopupDismissTouchListener(this));
		view.findViewById(R.id.edit_photo_more_camera).setOnClickListener(new EditPhotoCameraMenuListener(this));
		view.findViewById(R.id.edit_photo_more_gallery).setOnClickListener(new EditPhotoGalleryMenuListener(this));
		view.findViewById(R.id.edit_photo_more_pages).setOnClickListener(new OpenListClickListener(this));
		view.findViewById(R.id.edit_photo_more_thumbnails).setOnClickListener(new ThumbnailGridClickListener(this));
		view.findViewById(R.id.edit_photo_more_savetogallery).setOnClickListener(new EditPhotoSaveToGalleryMenuListener(this));
		view.findViewById(R.id.edit_photo_more_ocr).setOnClickListener(new EditPhotoOcrMenuListener(this));
		view.findViewById(R.id.edit_photo_more_print).setOnClickListener(new EditPhotoPrintMenuListener(this));
		view.findViewById(R.id.edit_photo_more_openin).setOnClickListener(new EditPhotoOpenInMenuListener(this));
		view.findViewById(R.id.edit_photo_more_pdfview).setOnClickListener(new EditPhotoPdfViewerMenuListener(this));
		view.findViewById(R.id.edit_photo_more_refresh).setOnClickListener(new PopupDismissRefreshClickListener(this));
		view.findViewById(R.id.edit_photo_more_cancel).setOnClickListener(new PopupDismissClickListener(this));
		return view;
	}

	/**
	 * Asks PDF or JPEG. i is where the export goes next: 1 share, 2 e-mail, 10000 the upload
	 * already chosen in mode.
	 */
	@SuppressLint("InflateParams")
	void handleAction(int i) {
		View dialogView = getLayoutInflater().inflate(R.layout.share_pdf_or_jpeg_size_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
		dialogView.findViewById(R.id.sharedialog_pdf_textview).setOnClickListener(new EditPhotoPdfChoiceListener(this, dialog, i));
		dialogView.findViewById(R.id.sharedialog_jpegimage_textview).setOnClickListener(new EditPhotoJpegChoiceListener(this, dialog, i));
		dialog.show();
	}

	/** Asks the size of the export: original, medium or small. */
	@SuppressLint("InflateParams")
	void showSizeDialog(int i) {
		View dialogView = getLayoutInflater().inflate(R.layout.pdffile_size_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
		dialogView.findViewById(R.id.filesize_originalsize).setOnClickListener(new EditPhotoOriginalSizeListener(this, dialog, i));
		dialogView.findViewById(R.id.filesize_medium).setOnClickListener(new EditPhotoMediumSizeListener(this, dialog, i));
		dialogView.findViewById(R.id.filesize_small).setOnClickListener(new EditPhotoSmallSizeListener(this, dialog, i));
		dialog.show();
	}

	/**
	 * Builds the export chosen in exportFormat at qualityLevel; the handler then sends it on by
	 * mode (message 3 for the PDF, 33 for the JPEGs).
	 */
	void startExport() {
		if (exportFormat == 1) {
			// Emptied first, so that the handler finds only this export's PDF.
			clearDirectory(pdfPath);
			progressView.setVisibility(View.VISIBLE);
			pendingTask = new Thread(new ExportPdfTask(this));
			pendingTask.start();
		} else if (exportFormat == 2) {
			// The original size sends the pages as they are.
			if (qualityLevel == 0) {
				// No thread runs and no progress shows. The handler sends the page files
				// themselves.
				handler.sendEmptyMessage(33);
			} else {
				// Compressed copies go to jpgPath, which is emptied first so earlier copies are
				// not sent again.
				clearDirectory(jpgPath);
				progressView.setVisibility(View.VISIBLE);
				pendingTask = new Thread(new CompressPhotosTask(this));
				pendingTask.start();
			}
		}
	}

	/** Makes the folder, emptied of the files an earlier export left. */
	private void clearDirectory(String path) {
		File dir = new File(path);
		dir.mkdirs();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** Uploading is for Pro: the free version is offered the upgrade instead. */
	void runPendingAction() {
		AppUtils.showUpgradeDialog(this, app.getOcrText(), new BillingManager(this, null, null));
	}

	@SuppressLint("InflateParams")
	void showUploadDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.uploading_dropbox_box_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
		// The "PRO" tags show only in the version that offers the upgrade.
		int[] proTags = { R.id.uploading_boxpro, R.id.uploading_googledrivepro, R.id.uploading_dropboxpro,
				R.id.uploading_evernotepro, R.id.uploading_onedrivepro };
		for (int id : proTags) {
			dialogView.findViewById(id).setVisibility(app.getPageStep() == 2 ? View.VISIBLE : View.GONE);
		}
		dialogView.findViewById(R.id.uploading_box).setOnClickListener(new EditPhotoUploadBoxListener(this, dialog));
		dialogView.findViewById(R.id.uploading_googledrive).setOnClickListener(new EditPhotoUploadGoogleDriveListener(this, dialog));
		dialogView.findViewById(R.id.uploading_dropbox).setOnClickListener(new EditPhotoUploadDropboxListener(this, dialog));
		dialogView.findViewById(R.id.uploading_evernote).setOnClickListener(new EditPhotoUploadEvernoteListener(this, dialog));
		dialogView.findViewById(R.id.uploading_onedrive).setOnClickListener(new EditPhotoUploadOneDriveListener(this, dialog));
		dialog.show();
	}

	/** Jumps to a page picked by number. */
	void showPagePicker() {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(1);
		picker.setMaxValue(photoList.size());
		picker.setValue(currentPage);
		// The jump does not scroll, so the page is loaded at full size when it is selected.
		loadOnSelect = true;
		new AlertDialog.Builder(context).setView(picker)
				.setPositiveButton(getString(R.string.ok), new PagePickerOkListener(this, picker))
				.setNegativeButton(getString(R.string.cancel), new PagePickerCancelListener(this))
				.create().show();
	}

	void showMessage(String text) {
		runOnUiThread(new ToastRunnable(this, text));
	}

	/** Offers the files to the apps whose package or activity name contains packageStr. */
	boolean shareToApp(String packageStr, ArrayList<Uri> imageUris) {
		boolean result = false;
		// The query finds every app that takes several PDFs. Each one is then kept or dropped by
		// name.
		Intent gmailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		gmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Simple Scanner");
		gmailIntent.setType("application/pdf");
		List<Intent> intentList = new ArrayList<Intent>();
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(gmailIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
				intent.setType("application/pdf");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Simple Scanner");
				// Names are lower-cased before the test, so packageStr must be lower case to match
				// anything.
				if (info.activityInfo.packageName.toLowerCase().contains(packageStr)
						|| info.activityInfo.name.toLowerCase().contains(packageStr)) {
					intent.putExtra(Intent.EXTRA_STREAM, imageUris);
					intent.setPackage(info.activityInfo.packageName);
					intentList.add(intent);
				}
			}
			if (intentList.size() > 0) {
				result = true;
				// The first match is the chooser's target and the rest are added as initial
				// intents, so every match is listed once. false means no app matched and no
				// chooser started.
				Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Export");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
				startActivityForResult(chooserIntent, 3);
			}
		}
		return result;
	}

	void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		// The file is copied in 1 KB blocks. dst is overwritten, and the loop ends when read
		// returns -1.
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	BitmapDrawable createDrawable(Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** Accepts the names ending in ext, in any case. */
	class ExtensionFilter implements FilenameFilter {
		private final String ext;

		ExtensionFilter(String ext) {
			this.ext = ext;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public boolean accept(File dir, String name) {
			// ext must be lower case. For example, ".jpg" accepts "PAGE.JPG", while ".JPG" accepts
			// nothing.
			return name.toLowerCase().endsWith(ext);
		}
	}
}
