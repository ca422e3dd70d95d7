/*
 * Lists the document folders inside one folder, each a subfolder holding page files named by 18
 * digits, sorted by date or by name and filtered by the search text. Display names come from the
 * NameMaps table, where the newest row for a real name wins. Picking items fills the static
 * selection list, which switches the title bar into select mode. The selection then feeds the
 * listener classes, which call back into the delete, move, merge, details, export and upload
 * methods here. Exports run on threads and fill exportFolderList or the Jpeg folder for the share
 * step that follows.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.model.FileItem;
import com.easyinc.scanner.R;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BillingManager;
import com.obrevio.tools.FileSizeUtils;
import com.renreria.adpter.GridAdapter;
import com.renreria.adpter.GroupListAdapter;
import com.renreria.adpter.ListAdapter;
import com.renreria.database.DatabaseHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The documents of one folder, as a list or a grid, with their own select, rename, merge, delete,
 * move, share and upload: the folder version of Activity_Main.
 */
public class Activity_FolderFile extends BaseActivity {
	// Shared by every folder screen; onResume fills them again for the folder on top.
	static ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
	/**
	 * The picked documents; refreshFiles swaps each entry for the newly read item with the same
	 * name, so entries keep pointing at what the adapter shows.
	 */
	static ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();

	/**
	 * Orders page file names; the first name after sorting becomes the document's cover in
	 * refreshFiles.
	 */
	static Comparator<String> photoNameComparator = new PageNumberComparator();
	/**
	 * Used when sortType is 0.
	 */
	static Comparator<FileItem> dateComparator = new DescendingValueComparator();
	/**
	 * Used for any sortType other than 0.
	 */
	static Comparator<FileItem> nameComparator = new DocumentNameComparator();

	Activity context;
	MyApplication app;
	SharedPreferences.Editor editor;
	LayoutInflater layoutInflater;
	/**
	 * Gives access to the NameMaps table behind getDisplayName and saveDisplayName.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Made on the first upgrade prompt and kept for the later ones.
	 */
	private BillingManager purchaseTool;

	String folderPath;
	String documentsPath;
	String rootFolderPath;
	String pdfExportDir;
	String jpgExportDir;

	/**
	 * Set by updateSelectedCount and cleared by exitSelectMode.
	 */
	boolean selectMode = false;
	/**
	 * Fixed in onCreate; only the adapter for this mode is ever made, so notifyAdapter reads it to
	 * pick the adapter that exists.
	 */
	int displayMode;
	/**
	 * 0 sorts by date with dateComparator; any other value sorts by name.
	 */
	private int sortType;

	int exportQuality = 0;
	/**
	 * 2 asks startExport for JPEGs; any other value makes a PDF.
	 */
	int exportFormat = 1;
	int shareMode = 0;
	int lastShareMode = 0;
	/**
	 * One map per selected document with its "path" and "name", rebuilt by startExport before the
	 * PDF thread starts.
	 */
	List<Map<String, String>> exportFolderList = new ArrayList<Map<String, String>>();

	ListAdapter listAdapter;
	GridAdapter gridAdapter;
	LinearLayout contentView;
	TextView titleText;
	EditText titleEdit;
	View editButton;
	View doneButton;
	View titleBar;
	EditText searchBox;
	View searchButton;
	View searchCancel;
	TextView selectAllText;
	private TextView selectCountText;
	private View backButton;
	private View cancelButton;
	private View moreButton;
	private View editBar;
	private View mergeButton;
	/**
	 * The "more" menu; onPause dismisses it and drops it, and initMorePopup builds a new one.
	 */
	PopupWindow popupWindow;

	@SuppressLint("HandlerLeak")
	Handler handler = new FolderFileHandler(this);

	/** Matches the PDFs that an export left in a document folder. */
	class CoverFileFilter implements FilenameFilter {

		@SuppressLint("DefaultLocale")
		@Override
		public boolean accept(File file, String fileName) {
			// The name is lower-cased first, so ".PDF" and ".Pdf" match as well.
			return fileName.toLowerCase().endsWith(".pdf");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.activities.add(this);
		context = this;
		app = MyApplication.from(context);
		// Phones are held upright; tablets turn freely, which is why the grid in onCreate sizes
		// itself by orientation.
		if (!app.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_folderfile);

		dbHelper = DatabaseHelper.getInstance(context);
		// The same preferences file that the other screens read.
		editor = getSharedPreferences("SimpleScannerPro", MODE_PRIVATE).edit();
		layoutInflater = LayoutInflater.from(context);

		// The folder sits in the Folders directory, beside Documents and temporary.
		folderPath = getIntent().getStringExtra("folder_path");
		// list_type is Main's listType (0 the grid), displayMode the folder's own (0 the list).
		displayMode = getIntent().getIntExtra("list_type", 0) == 0 ? 1 : 0;
		sortType = getIntent().getIntExtra("sort_type", 0);
		// For a folder path ending in "SimpleScanner/Folders/Work", documentsPath is
		// ".../SimpleScanner/Folders/", rootDir is ".../SimpleScanner/" and rootFolderPath is
		// ".../SimpleScanner/Documents/".
		documentsPath = new File(folderPath).getParent() + "/";
		String rootDir = new File(documentsPath).getParent() + "/";
		rootFolderPath = rootDir + "Documents/";
		// PDFs go straight into temporary/, while JPEGs go into its Jpeg subfolder, which
		// startExport empties before each JPEG export.
		pdfExportDir = rootDir + "temporary/";
		jpgExportDir = rootDir + "temporary/Jpeg/";

		backButton = findViewById(R.id.folder_back);
		backButton.setOnClickListener(new BackClickListener(this));
		titleBar = findViewById(R.id.folder_title_bar);
		titleText = (TextView) findViewById(R.id.folder_title);
		titleText.setText(getIntent().getStringExtra("folder_name"));
		titleEdit = (EditText) findViewById(R.id.folder_title_edit);
		editButton = findViewById(R.id.folder_title_editbutton);
		editButton.setOnClickListener(new FolderFileTitleEditListener(this));
		doneButton = findViewById(R.id.folder_title_done);
		doneButton.setOnClickListener(new FolderFileTitleDoneListener(this));
		searchBox = (EditText) findViewById(R.id.folder_search_text);
		searchBox.addTextChangedListener(new FolderFileSearchWatcher(this));
		searchButton = findViewById(R.id.folder_search);
		searchButton.setOnClickListener(new FolderFileSearchListener(this));
		searchCancel = findViewById(R.id.folder_search_cancel);
		// Cancelling the search uses the same handling as the back button.
		searchCancel.setOnClickListener(new BackClickListener(this));

		// One listener serves select-all, more and the tablet toolbar buttons.
		View.OnClickListener toolbarListener = new FolderFileToolbarClickListener(this);
		selectCountText = (TextView) findViewById(R.id.folder_selectcount);
		selectAllText = (TextView) findViewById(R.id.folder_selectall);
		selectAllText.setOnClickListener(toolbarListener);
		cancelButton = findViewById(R.id.folder_select_cancel);
		cancelButton.setOnClickListener(new ExitSelectModeClickListener(this));
		moreButton = findViewById(R.id.folder_more);
		moreButton.setOnClickListener(toolbarListener);
		editBar = findViewById(R.id.folder_editbar);
		findViewById(R.id.folder_title_share_pad).setOnClickListener(toolbarListener);
		findViewById(R.id.folder_title_email_pad).setOnClickListener(toolbarListener);
		findViewById(R.id.folder_title_uploading_pad).setOnClickListener(toolbarListener);
		findViewById(R.id.folder_title_delete_pad).setOnClickListener(toolbarListener);
		findViewById(R.id.folder_title_more_pad).setOnClickListener(toolbarListener);
		mergeButton = findViewById(R.id.folder_merge);
		// Enabled only while two or more documents are selected, through updateBottomBar.
		mergeButton.setOnClickListener(new FolderMergeClickListener(this));

		// displayMode 0 shows the list, any other value the grid.
		contentView = (LinearLayout) findViewById(R.id.folder_linear);
		if (displayMode == 0) {
			View layout = layoutInflater.inflate(R.layout.list_listview, null);
			contentView.addView(layout);
			ListView listView = (ListView) layout.findViewById(R.id.main_list);
			// The adapter holds the static fileItems list itself, so refreshFiles refills that
			// list in place and only needs to notify.
			listAdapter = new ListAdapter(context, fileItems);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new FileItemClickListener(this));
			listView.setOnItemLongClickListener(new FileItemLongClickListener(this));
		} else {
			View layout = layoutInflater.inflate(R.layout.list_gridview, null);
			contentView.addView(layout);
			GridView gridView = (GridView) layout.findViewById(R.id.main_grid);
			if (app.isTablet()) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Tablet portrait: three columns sharing the width less 80dp; e.g. 1600px at
					// density 2 gives (1600 - 160) / 3 = 480px.
					gridView.setColumnWidth((app.getScreenWidth() - dipToPx(80)) / 3);
					gridView.setNumColumns(3);
				} else {
					// Landscape tablets get five columns sharing the width less 120dp.
					gridView.setColumnWidth((app.getScreenWidth() - dipToPx(120)) / 5);
					gridView.setNumColumns(5);
				}
			} else {
				// Phones get two columns; e.g. 1080px at density 3 gives (1080 - 135) / 2 = 472px.
				gridView.setColumnWidth((app.getScreenWidth() - dipToPx(45)) / 2);
				gridView.setNumColumns(2);
			}
			// A transparent selector hides the grid's default press highlight.
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridAdapter = new GridAdapter(context, fileItems);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new GridItemClickListener(this));
			gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A nested folder screen or the document screen may have changed the shared lists and
		// the folder, so the selection is dropped and the folder read again.
		exitSelectMode();
		// Called after exitSelectMode has cleared selectedItems, so the reselect step in
		// refreshFiles finds nothing to restore here.
		refreshFiles();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Dropped even when it was not showing, so the next menu is always built new.
		popupWindow = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key does whatever the on-screen back button does.
			backButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the documents of the folder again, those whose names hold the search text, and keeps
	 * the selected ones selected.
	 */
	public void refreshFiles() {
		fileItems.clear();
		// With nothing typed, contains is true for every name, so the whole folder is shown.
		String searchText = searchBox.getText().toString().toLowerCase();
		File[] files = new File(folderPath).listFiles();
		if (files != null) {
			for (File folder : files) {
				// Only subfolders are documents; loose files in the folder are skipped.
				if (folder.isDirectory()) {
					String displayName = getDisplayName(folder.getName());
					String[] names = folder.list();
					List<String> outFiles = new ArrayList<String>();
					if (names != null) {
						for (String name : names) {
							// matches needs the whole name to fit, so only page files count, and
							// PDFs or other files left in a document folder are ignored.
							if (name.matches("[0-9]{18}.jpg")) {
								outFiles.add(name);
							}
						}
					}
					// A subfolder with no page files is left out even if it exists; the search
					// tests the display name, not the folder name.
					if (outFiles.size() > 0 && displayName.toLowerCase().contains(searchText)) {
						Collections.sort(outFiles, photoNameComparator);
						ArrayList<String> temp = new ArrayList<String>();
						// Only the first page after sorting is passed, as the cover.
						temp.add(folder.getPath() + "/" + outFiles.get(0));
						// The real folder name is kept for file operations, and the raw
						// lastModified time for sorting beside its formatted text.
						FileItem item = new FileItem(folder.getName(), displayName,
								AppUtils.formatDateTime(new Date(folder.lastModified())),
								folder.lastModified(), outFiles.size(), temp, false, false);
						// Stored with a trailing slash so that callers can append the document
						// name directly.
						item.setParentPath(folderPath + "/");
						fileItems.add(item);
					}
				}
			}
		}
		// This property asks the platform sort for the older merge sort, which, unlike TimSort,
		// does not throw when a comparator gives inconsistent answers.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (sortType == 0) {
			Collections.sort(fileItems, dateComparator);
		} else {
			Collections.sort(fileItems, nameComparator);
		}
		// Selected names that match a freshly read item are marked again and replaced by that
		// item; names that no longer exist keep their old entry.
		for (int i = 0; i < selectedItems.size(); i++) {
			for (FileItem item : fileItems) {
				if (item.getName().equals(selectedItems.get(i).getName())) {
					item.setSelected(true);
					selectedItems.set(i, item);
				}
			}
		}
		notifyAdapter();
	}

	private void notifyAdapter() {
		// Only the adapter for displayMode was created, so only that one is notified.
		if (displayMode == 0) {
			listAdapter.notifyDataSetChanged();
		} else {
			gridAdapter.notifyDataSetChanged();
		}
	}

	/** Shows the selection controls with the number selected; select mode is on from here. */
	final void updateSelectedCount() {
		// Called whenever the selection changes, so it also turns select mode on.
		selectMode = true;
		selectCountText.setText("" + selectedItems.size());
		// The rename and search buttons make way for the selection controls, so that a phone
		// still shows the title.
		editButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		selectCountText.setVisibility(View.VISIBLE);
		selectAllText.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.VISIBLE);
		editBar.setVisibility(View.VISIBLE);
	}

	/** Merging needs two documents or more. */
	final void updateBottomBar() {
		// With fewer than two selected, merge stays disabled, which keeps showMergeDialog from
		// running on an empty or single selection.
		mergeButton.setEnabled(selectedItems.size() > 1);
	}

	final void exitSelectMode() {
		selectMode = false;
		// Each adapter is checked for null because only one of them is created.
		if (listAdapter != null) {
			listAdapter.selectionMode = false;
		}
		if (gridAdapter != null) {
			gridAdapter.selectionMode = false;
		}
		// Items are unmarked before the list is cleared, since the adapter reads the flag on each
		// item.
		for (FileItem item : fileItems) {
			item.setSelected(false);
		}
		selectedItems.clear();
		selectAllText.setText(getResources().getString(R.string.selectall));
		selectAllText.setVisibility(View.GONE);
		selectCountText.setVisibility(View.GONE);
		// The rename button comes back only if the title editor is not open; the search button
		// likewise waits for a closed search box.
		editButton.setVisibility(titleEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		searchButton.setVisibility(searchBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		editBar.setVisibility(View.GONE);
		notifyAdapter();
	}

	public void removeSelectedItem(FileItem target) {
		// Matches by name, not by object, because refreshFiles may have replaced the items.
		for (int i = 0; i < selectedItems.size(); i++) {
			if (target.getName().equals(selectedItems.get(i).getName())) {
				selectedItems.remove(i);
				// Stops after the first match, since the removal shifts the later indices.
				break;
			}
		}
	}

	final void deleteSelected() {
		// Only asks; the files are removed in DeleteConfirmListener.
		new AlertDialog.Builder(context)
				.setMessage(getResources().getString(R.string.areyousuiryouwanttodeletaallselected))
				.setPositiveButton(getResources().getString(R.string.ok), new DeleteConfirmListener(this))
				.setNegativeButton(getResources().getString(R.string.cancel), new NoOpClickListener(this))
				.create().show();
	}

	/** The other folders are the targets; the last entry moves the documents out to Documents. */
	@SuppressLint("InflateParams")
	final void moveSelected() {
		ArrayList<FileItem> files = new ArrayList<FileItem>();
		File[] folders = new File(documentsPath).listFiles();
		if (folders != null) {
			for (File folder : folders) {
				// getPath on both sides drops a trailing slash, so the open folder is found and
				// left out of the targets.
				if (folder.isDirectory() && !folder.getPath().equals(new File(folderPath).getPath())) {
					FileItem item = new FileItem();
					item.setName(folder.getName());
					item.setDisplayName(getDisplayName(folder.getName()));
					files.add(item);
				}
			}
		}
		// The Documents root is added last, so the last position in the dialog moves the documents
		// out of any folder.
		FileItem root = new FileItem();
		root.setName(new File(rootFolderPath).getName());
		root.setDisplayName(root.getName());
		files.add(root);

		View dialogView = layoutInflater.inflate(R.layout.copy_dialog, null);
		AlertDialog moveDialog = new AlertDialog.Builder(context)
				.setTitle(getResources().getString(R.string.move))
				.setView(dialogView)
				.setNegativeButton(getResources().getString(R.string.cancel), null)
				.create();
		moveDialog.show();
		ListView listView = (ListView) dialogView.findViewById(R.id.copy_list);
		listView.setAdapter(new GroupListAdapter(context, files, true));
		// The listener gets the same list as the adapter, so a tapped position maps to its target.
		listView.setOnItemClickListener(new FolderMoveTargetClickListener(this, files, moveDialog));
	}

	final void showDetails() {
		String details = "";
		for (FileItem item : selectedItems) {
			// Each document gives name, time and page count on three lines with a blank line
			// after; trim removes the last blank line.
			details += item.getDisplayName() + "\n" + item.getTime() + "\n" + item.getCount() + "\n\n";
		}
		new AlertDialog.Builder(context)
				.setTitle(getResources().getString(R.string.details))
				.setMessage(details.trim())
				.setPositiveButton(getResources().getString(R.string.ok), new DialogDismissListener(this))
				.create().show();
	}

	/** The merge dialog: the selected documents go into the first one, under the name typed. */
	@SuppressLint("InflateParams")
	final void showMergeDialog(boolean showKeyboard) {
		View view = layoutInflater.inflate(R.layout.rename_dialog, null);
		EditText renameText = (EditText) view.findViewById(R.id.rename_edittext);
		renameText.setSelectAllOnFocus(true);
		// Starts with the first selected document's name, selected in full so that typing replaces
		// it.
		renameText.setText(selectedItems.get(0).getDisplayName());
		AlertDialog mergeDialog = new AlertDialog.Builder(context)
				.setTitle(getResources().getString(R.string.merge))
				.setView(view)
				.setPositiveButton(getResources().getString(R.string.sav), new FolderMergeConfirmListener(this, view))
				.setNegativeButton(getResources().getString(R.string.cancel), new FolderMergeCancelListener(this))
				.create();
		mergeDialog.show();
		if (showKeyboard) {
			// The keyboard is asked for 100ms later, once the dialog has had time to show.
			new Timer().schedule(new ShowKeyboardTask(this, mergeDialog), 100);
		}
	}

	/** The format dialog, PDF or JPEG; option 1 shares, 2 e-mails, any other keeps shareMode. */
	@SuppressLint("InflateParams")
	final void handleAction(int option) {
		// The total size of the selected pages, shown beside both choices.
		long size = selectedSize();
		View view = layoutInflater.inflate(R.layout.share_pdf_or_jpeg_size_dialog, null);
		TextView pdfText = (TextView) view.findViewById(R.id.sharedialog_pdf_textview);
		TextView jpegText = (TextView) view.findViewById(R.id.sharedialog_jpegimage_textview);
		pdfText.setText(getResources().getString(R.string.share_pdffile) + " (" + FileSizeUtils.formatSizeShort(size) + ")");
		jpegText.setText(getResources().getString(R.string.share_imagejpeg) + " (" + FileSizeUtils.formatSizeShort(size) + ")");
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		pdfText.setOnClickListener(new FolderPdfFormatListener(this, dialog, option));
		jpegText.setOnClickListener(new FolderJpegFormatListener(this, dialog, option));
		dialog.show();
	}

	@SuppressLint("InflateParams")
	final void showQualityDialog(int option) {
		// Original shows the true total; medium and small show estimates from FileSizeUtils at
		// levels 1 and 2.
		long size = selectedSize();
		View view = layoutInflater.inflate(R.layout.pdffile_size_dialog, null);
		TextView originalText = (TextView) view.findViewById(R.id.filesize_originalsize);
		TextView mediumText = (TextView) view.findViewById(R.id.filesize_medium);
		TextView smallText = (TextView) view.findViewById(R.id.filesize_small);
		originalText.setText(getResources().getString(R.string.originalsize) + " (" + FileSizeUtils.formatSizeShort(size) + ")");
		mediumText.setText(getResources().getString(R.string.medium) + " (about "
				+ FileSizeUtils.formatSizeShort(FileSizeUtils.estimateCompressedSize(size, 1)) + ")");
		smallText.setText(getResources().getString(R.string.small) + " (about "
				+ FileSizeUtils.formatSizeShort(FileSizeUtils.estimateCompressedSize(size, 2)) + ")");
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		originalText.setOnClickListener(new QualityOriginalClickListener(this, dialog, option));
		mediumText.setOnClickListener(new QualityMediumClickListener(this, dialog, option));
		smallText.setOnClickListener(new QualityLowClickListener(this, dialog, option));
		dialog.show();
	}

	/**
	 * Adds the lengths of the page files only, so PDFs left in a document folder do not inflate
	 * the figure.
	 */
	private long selectedSize() {
		long size = 0;
		for (FileItem item : selectedItems) {
			File[] pages = new File(folderPath + "/" + item.getName()).listFiles();
			if (pages != null) {
				for (File page : pages) {
					if (page.getName().matches("[0-9]{18}.jpg")) {
						size += page.length();
					}
				}
			}
		}
		return size;
	}

	/** Exports the selection on a thread; the handler shares the files when it is done. */
	final void startExport() {
		// Printing (1), opening in another app (3) and the PDF viewer (4) need a PDF whatever
		// format was picked last.
		if (exportFormat == 2 && shareMode != 1 && shareMode != 3 && shareMode != 4) {
			// Old JPEGs are removed first, so the share that follows sends only this export.
			File jpgDir = new File(jpgExportDir);
			jpgDir.mkdirs();
			File[] oldFiles = jpgDir.listFiles();
			if (oldFiles != null) {
				for (File file : oldFiles) {
					file.delete();
				}
			}
			new Thread(new ImageExportTask(this)).start();
		} else {
			// The PDF folder is only created here, not emptied.
			new File(pdfExportDir).mkdirs();
			// Cleared so that documents from an earlier export are not built again.
			exportFolderList.clear();
			for (FileItem item : selectedItems) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", folderPath + "/" + item.getName());
				map.put("name", item.getName());
				exportFolderList.add(map);
			}
			new Thread(new PdfExportTask(this)).start();
		}
	}

	@SuppressLint("InflateParams")
	final void upload() {
		View view = layoutInflater.inflate(R.layout.uploading_dropbox_box_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		// The PRO tags show where uploading needs the upgrade.
		int proVisibility = app.getPageStep() == 2 ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.uploading_boxpro).setVisibility(proVisibility);
		view.findViewById(R.id.uploading_googledrivepro).setVisibility(proVisibility);
		view.findViewById(R.id.uploading_dropboxpro).setVisibility(proVisibility);
		view.findViewById(R.id.uploading_evernotepro).setVisibility(proVisibility);
		view.findViewById(R.id.uploading_onedrivepro).setVisibility(proVisibility);
		view.findViewById(R.id.uploading_box).setOnClickListener(new FolderUploadBoxListener(this, dialog));
		view.findViewById(R.id.uploading_googledrive).setOnClickListener(new FolderUploadGoogleDriveListener(this, dialog));
		view.findViewById(R.id.uploading_dropbox).setOnClickListener(new FolderUploadDropboxListener(this, dialog));
		view.findViewById(R.id.uploading_evernote).setOnClickListener(new FolderUploadEvernoteListener(this, dialog));
		view.findViewById(R.id.uploading_onedrive).setOnClickListener(new FolderUploadOneDriveListener(this, dialog));
		dialog.show();
	}

	/** The upgrade dialog, for uploads that the free version does not allow. */
	final void runPendingAction() {
		// Billing setup starts only once; later prompts reuse the same manager.
		if (purchaseTool == null) {
			purchaseTool = new BillingManager(this, null, null);
			purchaseTool.startSetup();
		}
		AppUtils.showUpgradeDialog(this, app.getOcrText(), purchaseTool);
	}

	@SuppressLint("InflateParams")
	final void initMorePopup() {
		// A menu still open is dismissed first, so only one is ever on screen.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View view = layoutInflater.inflate(R.layout.folderfile_more_pop, null, false);
		popupWindow = new PopupWindow(this);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for outside touches and the back key to close a PopupWindow on
		// older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(view);
		view.setOnTouchListener(new DismissPopupTouchListener(this));

		view.findViewById(R.id.folder_more_share).setOnClickListener(new FolderShareClickListener(this));
		view.findViewById(R.id.folder_more_email).setOnClickListener(new FolderEmailClickListener(this));
		view.findViewById(R.id.folder_more_upload).setOnClickListener(new FolderUploadClickListener(this));
		view.findViewById(R.id.folder_more_delete).setOnClickListener(new DeleteClickListener(this));
		view.findViewById(R.id.folder_more_move).setOnClickListener(new MoveClickListener(this));
		view.findViewById(R.id.folder_more_details).setOnClickListener(new DetailsClickListener(this));
		view.findViewById(R.id.folder_more_cancel).setOnClickListener(new DismissClickListener(this));
		// Rename, print and open-in take one document.
		int oneVisibility = selectedItems.size() == 1 ? View.VISIBLE : View.GONE;
		View renameText = view.findViewById(R.id.folder_more_rename);
		renameText.setVisibility(oneVisibility);
		renameText.setOnClickListener(new RenameClickListener(this));
		View printText = view.findViewById(R.id.folder_more_print);
		printText.setVisibility(oneVisibility);
		printText.setOnClickListener(new FolderPrintClickListener(this));
		View openinText = view.findViewById(R.id.folder_more_openin);
		openinText.setVisibility(oneVisibility);
		openinText.setOnClickListener(new FolderOpenInClickListener(this));
		View pdfviewText = view.findViewById(R.id.folder_more_pdfview);
		pdfviewText.setVisibility(View.GONE);
		pdfviewText.setOnClickListener(new FolderPdfViewClickListener(this));
		// Lets the back key close the menu while it holds focus.
		view.findViewById(R.id.folder_more_pop).setOnKeyListener(new BackKeyListener(this));
	}

	int dipToPx(float dp) {
		// Rounds to the nearest pixel; e.g. 45dp at density 1.5 gives 67.5 + 0.5 = 68.
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public void showToast(String message) {
		// Posted to the UI thread so that the export threads can call it too.
		runOnUiThread(new ActivityToastRunnable(this, message));
	}

	public boolean isValidFileName(String fileName) {
		// Rejects any name with one of * / \ " : ? | < >, the characters that common file systems
		// reserve.
		return !(fileName.contains("*") || fileName.contains("/") || fileName.contains("\\")
				|| fileName.contains("\"") || fileName.contains(":")
				|| fileName.contains("?") || fileName.contains("|")
				|| fileName.contains("<") || fileName.contains(">"));
	}

	/** True when a document of this folder already shows the name. */
	public boolean isNameExists(String text) {
		// Compares the display name of every entry in the folder, not its real name, so two
		// documents cannot show the same name.
		File[] files = new File(folderPath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (getDisplayName(file.getName()).equals(text)) {
					return true;
				}
			}
		}
		return false;
	}

	public void saveDisplayName(String real, String show) {
		// A new row is added on every rename; getDisplayName reads the newest one, and the older
		// rows stay behind.
		ContentValues cv = new ContentValues();
		cv.put("realname", real);
		cv.put("showname", show);
		dbHelper.getWritableDatabase().insert("NameMaps", "id", cv);
	}

	public String getDisplayName(String realName) {
		// Newest first, so moveToFirst lands on the latest name given to this folder.
		Cursor cursor = dbHelper.getWritableDatabase().query("NameMaps", new String[] { "id", "realname", "showname" },
				"realname = ?", new String[] { realName }, null, null, "id DESC");
		// With no row, the real folder name is shown.
		String name = realName;
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("showname"));
		}
		cursor.close();
		return name;
	}
}
