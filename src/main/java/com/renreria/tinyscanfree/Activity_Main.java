/*
 * Main screen of a document scanner. It shows scanned documents (directories of page JPEGs) and
 * user folders (directories of documents) from external storage as a grid or a list. From there it
 * drives search, multi-selection, move, share and export, and capture. onCreate wires up the
 * views, preferences, the name-mapping database and the free-tier flags. Each onResume refreshes
 * billing and ads and, once permissions are granted, calls loadFolders; that resolves storage
 * paths, migrates old layouts and calls reloadList, which refills the one folders list both
 * adapters display. The static selectedFolders list, plus the searchMode, selectMode and moveMode
 * flags, decide which header and bar appear and what the back key undoes; startShare fills
 * folderMaps and starts worker threads or posts handler messages.
 */
package com.renreria.tinyscanfree;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BillingManager;
import com.obrevio.tools.BitmapHolder;
import com.obrevio.tools.FileSizeUtils;
import com.obrevio.tools.StorageUtils;
import com.data.model.FileItem;
import com.data.model.PhotoItem;
import com.easyinc.scanner.R;
import com.example.localalbum.common.ImageManager;
import com.flurry.android.FlurryAgent;
import com.renreria.ads.AdManager;
import com.renreria.adpter.GridAdapter;
import com.renreria.adpter.GroupListAdapter;
import com.renreria.adpter.ListAdapter;
import com.renreria.database.DatabaseHelper;
import com.renreria.common.ScreenConfig;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class Activity_Main extends BaseActivity {
	/**
	 * Items currently selected, kept across list rebuilds; it is replaced with a fresh list on
	 * every onCreate. It is matched against each rebuilt folders list by real name and folder flag
	 * through indexOfFolder, not by object identity.
	 */
	public static List<FileItem> selectedFolders;

	private AlertDialog dialog;
	private LinearLayout mergeLayout;
	RadioButton selectAllButton;
	private LinearLayout uploadLayout;
	private LinearLayout deleteLayout;
	private LinearLayout moreLayout;
	private TextView selectCountText;
	private TextView mergeText;
	private ImageView mergeIcon;
	private TextView appNameText;
	/**
	 * Backing list shared by both adapters. It is cleared and refilled in place and never
	 * reassigned after onCreate, because GridAdapter and ListAdapter are each created once around
	 * this same instance.
	 */
	public List<FileItem> folders;

	MyApplication app;
	private BillingManager purchaseTool;

	private ImageView searchIcon;
	private ImageView cameraButton;
	private ImageView galleryButton;
	ImageView clearSearchButton;
	private GridView gridView;
	private ImageView backButton;
	/**
	 * Chooses the route in startShare: 1 goes through PDF export, 2 through JPEG export or handler
	 * message 33; other values do nothing there.
	 */
	int taskType = 1;
	ProgressBar progressBar;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private TextView selectCountView;
	Context context;
	private RelativeLayout searchBar;
	LinearLayout listContainer;
	public static Activity_Main instance;
	LayoutInflater inflater;
	ListAdapter listAdapter;
	GridAdapter gridAdapter;
	EditText searchEdit;
	/**
	 * Launch count read before onCreate stores the incremented value, so it is 0 on the very first
	 * launch; the upgrade button needs at least 1.
	 */
	private int launchTimes;
	private boolean remindLaterClicked;
	private int inAndOutTimes;
	int notNowTimes;
	private boolean newUserNotNow;
	private String deviceInfo;
	/**
	 * Requested together with request code 0, the only code onRequestPermissionsResult accepts as
	 * a grant.
	 */
	private String[] permissions = { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	boolean permissionsGranted = false;

	/**
	 * Reread from the list_type preference on every reloadList: 0 shows the grid, any other value
	 * the list.
	 */
	int listType;

	boolean searchMode = false;
	private boolean selectMode = false;

	ImageView upgradeButton;

	boolean selecting = false;
	boolean moveMode = false;
	/**
	 * In startShare, 0 queues only documents without a usable PDF (or posts message 33 on the JPEG
	 * route); other values export everything selected.
	 */
	int exportMode = 0;
	int shareMode = 0;
	int jpegShareMode = 0;

	private BitmapHolder bitmapHolder;

	RelativeLayout adsLayout;
	private LinearLayout shareLayout;
	private LinearLayout selectBar;
	/**
	 * Locale countries whose first launch sets the isScanner_1.3.7 preference, which later
	 * switches page step to 2 while app.isReady() is false.
	 */
	private String[] countryCodes = { "IT", "US", "DE", "CA", "AU", "GB", "MX" };

	/**
	 * Shared comparators. The first two order FileItems for sortType 0 and for any other value.
	 * The string one orders page file names so the first entry becomes the cover. The File ones
	 * order documents inside a folder.
	 */
	static Comparator<FileItem> dateComparator = new DateItemComparator();
	static Comparator<FileItem> nameComparator = new NameItemComparator();
	static Comparator<String> jpegNameComparator = new SuffixStringComparator();
	static Comparator<File> fileDateComparator = new ModifiedFileComparator();
	static Comparator<File> fileNameComparator = new DocumentDirNameComparator();

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private ImageView moreButton;
	/**
	 * Static copy of the sort_type preference, refreshed by reloadList; 0 sorts with
	 * dateComparator, any other value with nameComparator.
	 */
	public static int sortType;

	/**
	 * Leaves search mode and restores the normal header. It turns off adapter selection and clears
	 * the selection, using the move-aware variant (which also resets moveMode) when moveMode is
	 * set. It then empties the query, rebuilds the full list with reloadList and hides the
	 * keyboard; searchMode is cleared only after the rebuild.
	 */
	final void exitSearchMode() {

		if (listType == 0) {
			if (gridAdapter != null) {
				gridAdapter.selectionMode = false;
			}
		} else {
			if (listAdapter != null) {
				listAdapter.selectionMode = false;
			}
		}

		if (moveMode) {
			clearSelectionUiMove();
		} else {
			clearSelectionUi();
		}

		moreButton.setVisibility(View.VISIBLE);
		appNameText.setVisibility(View.VISIBLE);
		searchIcon.setVisibility(View.VISIBLE);
		// Upgrade-button rule, repeated in refreshAds and clearSelectionUi: shown only while a
		// free limit applies (max pages 1 or page step 2), after the first launch, and while
		// app.isReady() is false.
		if ((app.getMaxPages() == 1 || app.getPageStep() == 2)
				&& launchTimes >= 1 && !app.isReady()) {
			upgradeButton.setVisibility(View.VISIBLE);
		} else {
			upgradeButton.setVisibility(View.GONE);
		}
		selectCountView.setVisibility(View.GONE);
		selectCountText.setVisibility(View.GONE);
		selectAllButton.setText(instance.getResources().getString(
				R.string.selectall));
		selectAllButton.setVisibility(View.GONE);

		backButton.setVisibility(View.GONE);
		searchEdit.setText("");
		searchBar.setVisibility(View.GONE);
		selectBar.setVisibility(View.GONE);
		reloadList();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

		searchMode = false;
	}

	/**
	 * Hides the field and keyboard but leaves searchMode and the query as they are; loadFolders
	 * uses it in move mode to keep the filtered list while hiding the field.
	 */
	final void hideSearchBar() {
		backButton.setVisibility(View.GONE);
		searchBar.setVisibility(View.GONE);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * Runs on every onResume. While a free limit applies and app.isReady() is false, a new
	 * BillingManager is built and set up each time; showPurchaseDialog depends on it. Once
	 * app.isReady() is true, the limits are lifted to max pages 3 and page step 1, and both the
	 * upgrade button and the ad area are hidden.
	 */
	private void refreshAds() {
		if ((app.getMaxPages() == 1 || app.getPageStep() == 2)
				&& launchTimes >= 1 && !searchMode && !app.isReady()) {
			upgradeButton.setVisibility(View.VISIBLE);
		} else {
			upgradeButton.setVisibility(View.GONE);
		}
		if (app.getMaxPages() == 1 || app.getPageStep() == 2) {
			if (!app.isReady()) {
				purchaseTool = new BillingManager(instance, adsLayout, null);
				purchaseTool.startSetup();
			}
		}

		if (app.isReady()) {
			app.setMaxPages(3);
			app.setPageStep(1);
			upgradeButton.setVisibility(View.GONE);
			adsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Prepares the image loader and the ImageManager thumbnail size before any list is drawn.
	 */
	private void initAppState() {
		app.initImageLoader(context);
		ImageManager.setImageSize(app);
	}

	/**
	 * Brings the screen's data up to date: refreshes storage roots, resolves directories and runs
	 * the one-time layout migration. It then rebuilds the list, restores the current mode, scrolls
	 * to the saved position, stores a document count and decides whether to open the rate dialog.
	 */
	private void loadFolders() {
		// The storage list is refilled before initStoragePaths, which trims it and indexes it with
		// the SDCARD_PATH preference.
		app.getStoragePaths().clear();
		app.getStoragePaths().addAll(StorageUtils.getStoragePaths(instance));
		initAppState();

		if (isSdCardMounted()) {

			initStoragePaths();
			// Migration runs only while isUpdate3 is true (its default, also set on first launch)
			// and the root exists; old-layout content is moved under Documents before anything is
			// listed.
			if (new File(rootDir).exists() && prefs.getBoolean("isUpdate3", true)) {
				File rootDirFile = new File(rootDir);
				File docsDirFile = new File(docsDir);
				File foldersDirFile = new File(foldersDir);

				File[] subFolder1s = rootDirFile.listFiles();
				if (subFolder1s != null) {
					for (File tmp : subFolder1s) {
						if (tmp.isDirectory()) {
							if (tmp.getPath().equals(docsDirFile.getPath())
									|| tmp.getPath().equals(
											foldersDirFile.getPath())) {
								// loose files directly inside Documents/Folders move into a sub folder
								File[] subFiles = tmp.listFiles();
								if (subFiles != null) {
									if (subFiles.length > 0) {
										ArrayList<File> freeFiles = new ArrayList<File>();
										freeFiles.clear();
										for (File tmp1 : subFiles) {
											if (tmp1.isFile()) {
												freeFiles.add(tmp1);
											}
										}
										if (freeFiles.size() > 0) {
											// Target is docsDir plus the source directory's name,
											// so loose files from Documents land in
											// Documents/Documents and those from Folders in
											// Documents/Folders.
											File tmpFolder = new File(docsDir+tmp.getName()+"/");
											tmpFolder.mkdirs();
											int count = 0;
											for (File freefile : freeFiles) {
												File newFile = new File(docsDir+tmp.getName()+"/"+freefile.getName());
												// Name clashes get a (n) suffix: if a.jpg already
												// exists at the target, the file becomes a.jpg(1).
												// count is declared outside the file loop, so it
												// keeps rising across the files of one batch.
												while(newFile.exists()){
													count++;
													newFile = new File(docsDir+tmp.getName()+"/"+freefile.getName()+"("+count+")");
												}
												if (count != 0) {
													freefile.renameTo(new File(docsDir+tmp.getName()+"/"+freefile.getName()+"("+count+")"));
												} else {
													freefile.renameTo(new File(docsDir+tmp.getName()+"/"+freefile.getName()));
												}

											}
										}
									}
								}

							} else {

								// old document folders under the root move into Documents
								File[] subFiles = tmp.listFiles();
								// Only directories whose first listed entry is a file are moved as
								// documents; listFiles order is not defined, so a mixed directory
								// may go either way. Example: root/Scan1 with Documents/Scan1
								// already present becomes Documents/Scan1(1).
								if (subFiles != null && subFiles.length>0) {
									if (subFiles[0].isFile()) {
										int count = 0;
										File newFile = new File(docsDir+tmp.getName());
										while(newFile.exists()){
											count++;
											newFile = new File(docsDir+tmp.getName()+"("+count+")");
										}
										if (count != 0) {
											tmp.renameTo(new File(docsDir+tmp.getName()+"("+count+")"));
										} else {
											tmp.renameTo(new File(docsDir+tmp.getName()));
										}
									}
								}

							}
						}
					}
				}

				// Here folderMaps only gathers every document path (children of Documents and
				// documents inside each folder) to decide whether temporary PDFs are cleared;
				// startShare replaces it later.
				folderMaps = new ArrayList<HashMap<String, Object>>();
				folderMaps.clear();
				File[] subFolder1s1 = docsDirFile.listFiles();
				if (subFolder1s1 != null) {
					for (int i = 0; i < subFolder1s1.length; i++) {

						File tmp = subFolder1s1[i];
						if (tmp.isDirectory()) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("name", tmp.getName());
							map.put("path", tmp.getPath());
							folderMaps.add(map);

						}
					}
				}
				File[] subFolder2s = foldersDirFile.listFiles();
				if (subFolder2s != null) {
					for (int i = 0; i < subFolder2s.length; i++) {
						File tmp = subFolder2s[i];
						if (tmp.isDirectory()) {
							File[] sub2Files = tmp.listFiles();
							for (File sub2File : sub2Files) {
								if (sub2File.isDirectory()) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("name", sub2File.getName());
									map.put("path", sub2File.getPath());
									folderMaps.add(map);
								}
							}
						}
					}
				}

				// Temporary PDFs are cleared only when at least one document exists; cleanTempPdfs
				// also posts handler message 11.
				if (folderMaps.size() > 0) {
					cleanTempPdfs();
				}
			}

			// If the rebuild throws, and something was selected, the selection marks are reapplied
			// to whatever folders holds and the current view type is redrawn.
			try {
				reloadList();
			} catch (Exception e) {
				e.printStackTrace();
				if (selectedFolders != null && selectedFolders.size() > 0) {
					int size = selectedFolders.size();
					for (int i = 0; i < size; i++) {
						int position = indexOfFolder(selectedFolders.get(i));

						if (position != -1) {
							folders.get(position).setSelected(true);
						}
					}

					if (listType == 0) {
						showGridView();
					} else {
						showListView();
					}
				}
			}
			// Mode restore after the rebuild. Move mode reopens a filtered search with the field
			// hidden and the selection bar shown. Selection mode shows the bar. Search mode
			// refilters with the current query and toggles the keyboard after 500 ms.
			if (moveMode) {
				enterSearchMode();
				filterList(searchEdit.getText().toString());
				hideSearchBar();
				showSelectionBar();
			} else {
				if (selectMode) {
					showSelectionBar();
				} else {
					if (searchMode) {
						if (!searchEdit.getText().toString().equals("")) {
							clearSearchButton.setVisibility(View.VISIBLE);
						}
						filterList(searchEdit.getText().toString());
						new Timer().schedule(new SoftInputToggleTimerTask(this),
								500);
					}
				}
			}

			// Scrolls the newly built grid or list to the folder_id preference, which onDestroy
			// and the back-key exit reset to 0.
			if (listType == 0) {
				if (listContainer != null) {
					GridView gridView = (GridView) listContainer
							.findViewById(R.id.main_grid);
					if (gridView != null) {
						gridView.setSelection(prefs.getInt("folder_id", 0));
					}
				}

			} else {
				if (listContainer != null) {
					ListView listView = (ListView) listContainer
							.findViewById(R.id.main_list);
					if (listView != null) {
						listView.setSelection(prefs.getInt("folder_id", 0));
					}

				}

			}
		} else {
			Toast.makeText(context, getString(R.string.sdcardnotready),
					Toast.LENGTH_SHORT).show();
		}

		// Sums imagePaths sizes. reloadList stores one cover path per document and, for a folder,
		// one per non-empty document inside it, so this counts documents rather than pages; the
		// total is saved as count_pdffile.
		int pages = 0;
		for (FileItem fileItem : folders) {
			if (fileItem.getImagePaths() != null) {
				pages = fileItem.getImagePaths().size() + pages;
			}
		}
		prefsEditor.putInt("count_pdffile", pages);
		prefsEditor.commit();
		Log.i("TAG", "conutFile===" + pages);
		// Rate-prompt gate: the first-launch flag is set, a capture has been started (startCapture
		// sets isCliek_takecamera), newuser_5stars is still 1, and not-now was clicked at most
		// twice. Users who chose not now also need notNowTimes of 2 or more and page step 1;
		// others qualify from the third launch (launchTimes 2) or with one document. Each call is
		// skipped while the dialog shows, so the second check does nothing once the first has
		// opened it.
		if (prefs.getInt("newUser_1.2.12", -1) == 1
				&& prefs.getBoolean("isCliek_takecamera", false)
				&& prefs.getInt("newuser_5stars", 1) == 1
				&& prefs.getInt("click_notnow_times", 0) <= 2) {
			if (prefs.getBoolean("newuser_isnotnow", false)) {
				if (notNowTimes >= 2 && app.getPageStep() == 1) {
					if (dialog == null) {
						showRateDialog();
					} else {
						if (!dialog.isShowing()) {
							showRateDialog();
						}
					}

				}
			} else {
				if (launchTimes >= 2) {
					if (dialog == null) {
						showRateDialog();
					} else {
						if (!dialog.isShowing()) {
							showRateDialog();
						}
					}
				}
				if (pages >= 1) {
					if (dialog == null) {
						showRateDialog();
					} else {
						if (!dialog.isShowing()) {
							showRateDialog();
						}
					}
				}
			}

		}

	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount counts as not ready.
	 */
	private boolean isSdCardMounted() {
		String sdStatus = Environment.getExternalStorageState();
		return sdStatus.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Recollects selectedPages from the selection and returns their total size in bytes. Folder
	 * items scan every directory under foldersDir plus the name. Documents are looked up under
	 * their parentPath while searching (filterList sets it) and under docsDir otherwise. Returns 0
	 * for an empty selection or when no page file matches.
	 */
	private long calculateSelectedSize() {
		long ret = 0;
		selectedPages = new ArrayList<PhotoItem>();
		for (int i = 0; i < selectedFolders.size(); i++) {
			File folder;

			if (selectedFolders.get(i).isFolder()) {
				folder = new File(foldersDir + selectedFolders.get(i).getName());
				File[] iteratorFolder = folder.listFiles();
				if (iteratorFolder != null) {
					for (int j = 0; j < iteratorFolder.length; j++) {
						File file = new File(iteratorFolder[j].getPath());
						collectJpegFiles(file);
					}
				}

			} else {
				if (searchMode) {
					folder = new File(selectedFolders.get(i).getParentPath()
							+ selectedFolders.get(i).getName());
				} else {
					folder = new File(docsDir + selectedFolders.get(i).getName());
				}
				collectJpegFiles(folder);
			}
		}

		for (int i = 0; i < selectedPages.size(); i++) {
			File file = new File(selectedPages.get(i).getPath());
			ret += file.length();
		}

		return ret;
	}

	/**
	 * Returns the most recently created activity; onCreate sets it and nothing here clears it.
	 */
	public static Activity_Main getInstance() {
		return instance;
	}

	/**
	 * Asks for camera and both storage permissions under request code 0, the code
	 * onRequestPermissionsResult checks.
	 */
	final void requestStoragePermissions() {
		ActivityCompat.requestPermissions(Activity_Main.this, permissions, 0);
	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "DefaultLocale" })
	private void showRateDialog() {
		View view = instance.getLayoutInflater().inflate(
				R.layout.tinyinvoice_ratedialog1, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Activity_Main.instance);
		builder.setTitle(
				instance.getResources().getString(R.string.reatetinascan))
				.setView(view)
				.setNegativeButton(
						instance.getResources().getString(R.string.remindmelater)
								.toUpperCase(), new NotNowListener(this))
				.setPositiveButton(
						instance.getResources().getString(R.string.stars)
								.toUpperCase(), new RateNowListener(this));

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		if (!Activity_Main.instance.isFinishing()) {
			dialog.show();
		}
		dialog.setOnKeyListener(new RateDialogBackKeyListener(this));
	}

	/**
	 * Converts dp to pixels, rounding to the nearest: 45 dp at density 3.0 gives 135.0 + 0.5 =
	 * 135.5, cast to 135.
	 */
	int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Handles request code 9: any result other than RESULT_OK shows a failure toast; success does
	 * nothing here.
	 */
	private void onSelectFolderResult(int resultCode, Intent data) {
		if (RESULT_OK != resultCode) {
			Toast.makeText(Activity_Main.this,
					getResources().getString(R.string.failedtoselectfolder),
					Toast.LENGTH_LONG).show();
		}

	}

	@SuppressLint({ "SimpleDateFormat" })
	final void createFolder(String dirName, String realName, boolean hasMove) {
		if (!isValidFileName(dirName)) {
			Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.US);
			String time = df.format(timeStamp);
			String newName = realName.replaceAll("([*/\\\\\":?|<>])", "-") + "-"
					+ time;
			saveDisplayName(newName, dirName);
			dirName = newName;
		}
		File newDir = new File(foldersDir + dirName);
		newDir.mkdirs();

		if (hasMove) {
			Thread moveTread = new Thread(new MoveFilesRunnable(this, newDir));
			moveTread.start();
		} else {

			String dateStr = AppUtils.formatDateTime(new Date(newDir.lastModified()));
			ArrayList<String> outFiles = new ArrayList<String>();
			// Zero documents, an empty cover list and isFolder true, the same shape reloadList
			// builds for an empty folder.
			FileItem item = new FileItem(newDir.getName(),
					getDisplayName(newDir.getName()), dateStr,
					newDir.lastModified(), 0, outFiles, false, true);
			folders.add(item);

			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			try {

				if (sortType == 0) {

					Collections.sort(folders, dateComparator);
				} else {
					Collections.sort(folders, nameComparator);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (listType == 0) {
				if (gridAdapter != null) {
					gridAdapter.notifyDataSetChanged();
				}
			} else {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

			}
		}

	}

	/**
	 * Any denial leads either to settings or to an explanation. When neither the camera nor the
	 * write-storage rationale should be shown, the settings dialog opens; otherwise the
	 * are-you-sure dialog offers another try. permissionsGranted is the flag onResume reads before
	 * loading folders.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 0 && allPermissionsGranted(grantResults)) {

			permissionsGranted = true;
		} else {
			permissionsGranted = false;
			// when the user chose "don't ask again", send them to the app settings
			if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
					&& !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionSettingsDialog();
			} else {
				showPermissionDeniedDialog();
			}
		}
	}

	/**
	 * Returns false at the first denied entry; an empty results array counts as granted.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Denial explanation. Deny goes to MainExitDialogListener and try-again to TryAgainListener;
	 * it cannot be cancelled, so one of them must be chosen.
	 */
	private void showPermissionDeniedDialog() {
		AlertDialog.Builder deniedDialog = new AlertDialog.Builder(
				Activity_Main.instance);
		deniedDialog.setMessage(R.string.string_areyousure);
		deniedDialog.setNegativeButton(R.string.deny,
				new MainExitDialogListener(this));
		deniedDialog.setPositiveButton(R.string.tryagain,
				new TryAgainListener(this));
		deniedDialog.setCancelable(false);
		if (!Activity_Main.instance.isFinishing()) {
			deniedDialog.show();
		}
	}

	/**
	 * Shown when the system will no longer prompt. Not-now goes to FinishOnClickListener and the
	 * positive button to GoToSettingsListener; it cannot be cancelled either.
	 */
	private void showPermissionSettingsDialog() {
		AlertDialog.Builder settingsDialog = new AlertDialog.Builder(
				Activity_Main.instance);
		settingsDialog.setMessage(R.string.string_help_text2);
		settingsDialog.setNegativeButton(R.string.notnow,
				new FinishOnClickListener(this));
		settingsDialog.setPositiveButton(R.string.gotosettints,
				new GoToSettingsListener(this));
		settingsDialog.setCancelable(false);
		if (!Activity_Main.instance.isFinishing()) {
			settingsDialog.show();
		}
	}

	/**
	 * Opens this app's system details page using a package: URI built from getPackageName.
	 */
	final void openAppSettings() {

		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.parse("package:" + getPackageName());
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Handles request code 8: a non-OK result only shows a toast.
	 */
	private void onLinkBoxResult(int resultCode, Intent data) {
		if (RESULT_OK != resultCode) {
			Toast.makeText(Activity_Main.this,
					getResources().getString(R.string.linktoboxfailed),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Rebuilt by each calculateSelectedSize call; holds the page files of the current selection.
	 */
	ArrayList<PhotoItem> selectedPages = null;
	/**
	 * Default JPEG export directory; initStoragePaths replaces it before any export.
	 */
	String jpegDir = Environment.getExternalStorageDirectory().getPath()
			+ "/SimpleScanner/temporary/Jpeg/";

	/**
	 * Adds each direct child whose name is 18 digits, any one character (the dot in the pattern is
	 * unescaped) and jpg to selectedPages, unchecked. A null listing, from a missing path or one
	 * that is not a directory, adds nothing. selectedPages must already be allocated.
	 */
	private void collectJpegFiles(File file) {

		File[] tmp = file.listFiles();
		if (tmp != null) {
			for (int i = 0; i < tmp.length; i++) {
				if (tmp[i].getName().matches("[0-9]{18}.jpg")) {
					PhotoItem photoItem = new PhotoItem();
					photoItem.setPath(tmp[i].getPath());
					photoItem.setChecked(false);
					selectedPages.add(photoItem);
				}
			}
		}

	}

	@SuppressLint("InflateParams")
	void showNewFolderDialog(final boolean hasMove) {
		File file = new File(foldersDir + getString(R.string.newfolder));
		int sameCount = 2;
		while (file.exists()) {

			file = new File(foldersDir
					+ getString(R.string.newfolder) + "(" + sameCount + ")");
			sameCount++;

		}
		final View dialogeView = inflater.inflate(R.layout.rename_dialog, null);
		EditText editText = (EditText) dialogeView
				.findViewById(R.id.rename_edittext);
		editText.setSelectAllOnFocus(true);
		editText.setText(file.getName());
		new AlertDialog.Builder(context)
				.setTitle(getString(R.string.newfolder))
				.setView(dialogeView)
				.setPositiveButton(
						getString(R.string.ok),
						new NewFolderConfirmListener(this, dialogeView,
								hasMove))
				.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DismissOnClickListener(this)).create().show();
		new Timer().schedule(new NewFolderKeyboardTask(this), 100);
	}

	/**
	 * Plain message with an OK button handled by MessageOkListener; used after a successful
	 * purchase.
	 */
	private void showMessageDialog(String message) {
		new AlertDialog.Builder(instance).setMessage(message)
				.setPositiveButton("OK", new MessageOkListener(this))
				.create().show();
	}

	/**
	 * Large and extra-large screen layouts count as tablets; onCreate stores the result in app and
	 * locks phones to portrait.
	 */
	private boolean isTablet() {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The single overflow or sort popup. Each show method dismisses the previous one first, and
	 * onPause dismisses it and drops the reference.
	 */
	PopupWindow popupWindow;

	@SuppressLint("InflateParams")
	final void showMoreMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View view = instance.getLayoutInflater().inflate(
				R.layout.main_more_pop_youxiajiao, null, false);
		popupWindow = new PopupWindow(instance);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (app.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				popupWindow.setWidth(width * 2 / 5);
			} else {
				popupWindow.setWidth(width * 2 / 7);
			}
		} else {
			popupWindow.setWidth(width * 7 / 10);
		}

		// A non-null background, outside-touchable and focusable together let a tap outside or the
		// back key close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(view);
		view.setOnTouchListener(new TouchDismissListener(this));
		// Rename is offered only on tablets, and only when exactly one item is selected.
		if (app.isTablet()) {
			TextView rename_text = (TextView) view
					.findViewById(R.id.mian_more_youxiajiao_rename);

			if (selectedFolders.size() == 1) {
				rename_text.setVisibility(View.VISIBLE);
			} else {
				rename_text.setVisibility(View.GONE);
			}
			rename_text.setOnClickListener(new MainRenameClickListener(this));
		}

		TextView move_text = (TextView) view
				.findViewById(R.id.mian_more_youxiajiao_move);
		// Move needs at least one document and no folder. Print needs API 19 or later and exactly
		// one document with no folder. Open-in is hidden for several documents or any folder, and
		// the PDF-view entry is always hidden.
		if (selectedFileCount > 0 && !selectedHasFolder) {
			move_text.setVisibility(View.VISIBLE);
		} else {
			move_text.setVisibility(View.GONE);
		}
		move_text.setOnClickListener(new MainMoveClickListener(this));
		TextView print_text = (TextView) view
				.findViewById(R.id.mian_more_youxiajiao_print);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if (!selectedHasFolder && selectedFileCount == 1) {
				print_text.setVisibility(View.VISIBLE);
			} else {
				print_text.setVisibility(View.GONE);
			}
		} else {
			print_text.setVisibility(View.GONE);
		}
		print_text.setOnClickListener(new MainPrintClickListener(this));

		TextView email_text = (TextView) view
				.findViewById(R.id.mian_more_youxiajiao_email);
		email_text.setOnClickListener(new MainEmailClickListener(this));
		TextView pdfview_text = (TextView) view
				.findViewById(R.id.mian_more_youxiajiao_pdfview);
		pdfview_text.setVisibility(View.GONE);
		pdfview_text.setOnClickListener(new MainPdfViewClickListener(this));
		TextView openin_text = (TextView) view
				.findViewById(R.id.mian_more_youxiajiao_openin);
		if (selectedFileCount > 1 || selectedHasFolder) {
			openin_text.setVisibility(View.GONE);
		} else {
			openin_text.setVisibility(View.VISIBLE);
		}
		openin_text.setOnClickListener(new MainOpenInClickListener(this));
		LinearLayout sort_layout = (LinearLayout) view
				.findViewById(R.id.more_pop2_youxiajiao);
		sort_layout.setOnKeyListener(new BackKeyDismissListener(this));
	}

	@SuppressLint("InflateParams")
	protected void showMoveDialog() {
		boolean hasFolder = false;
		for (FileItem fileItem : selectedFolders) {
			if (fileItem.isFolder()) {
				hasFolder = true;
			}
		}
		if (hasFolder) {
			showToast(getResources().getString(R.string.onlyonethatyoucanrename));
		} else {

			View dialogView = getLayoutInflater().inflate(R.layout.copy_dialog,
					null);
			ArrayList<FileItem> move_folders = new ArrayList<FileItem>();
			for (FileItem fileItem : folders) {
				if (fileItem.isFolder()) {
					move_folders.add(fileItem);
				}
			}
			FileItem fileItem = new FileItem();
			fileItem.setDisplayName(getResources().getString(R.string.newfolder));
			move_folders.add(fileItem);

			AlertDialog moveDialog = new AlertDialog.Builder(context)
					.setTitle(getResources().getString(R.string.move))
					.setView(dialogView)
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.create();
			moveDialog.show();

			ListView listView = (ListView) dialogView
					.findViewById(R.id.copy_list);
			listView.setAdapter(new GroupListAdapter(context, move_folders,
					false));
			listView.setOnItemClickListener(new MoveTargetClickListener(this,
					moveDialog, move_folders));
		}

	}

	/**
	 * Finds an item in folders by real name and the same folder flag, so a document and a folder
	 * with one name stay distinct. Returns the first match or -1; null entries are skipped.
	 */
	public int indexOfFolder(FileItem target) {
		if (target.isFolder()) {
			for (int i = 0; i < folders.size(); i++) {

				FileItem sfolderItem = folders.get(i);
				if (sfolderItem != null) {
					if (sfolderItem.getName().equals(target.getName())) {
						if (sfolderItem.isFolder()) {
							return i;
						}
					}
				}
			}
		} else {
			for (int i = 0; i < folders.size(); i++) {

				FileItem sfolderItem = folders.get(i);
				if (sfolderItem != null) {
					if (sfolderItem.getName().equals(target.getName())) {
						if (!sfolderItem.isFolder()) {
							return i;
						}
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Composes three newline-terminated lines (model, OS release, app version name) and stores
	 * them in app.
	 */
	public void initDeviceInfo() {
		deviceInfo = "";
		deviceInfo += "Model : " + Build.MODEL + "\n";
		deviceInfo += "Release : " + Build.VERSION.RELEASE + "\n";

		deviceInfo += "App : " + AppUtils.getAppVersionName(instance) + "\n";
		app.setDeviceInfo(deviceInfo);
	}

	@SuppressLint("InflateParams")
	final void showSortMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View view = instance.getLayoutInflater().inflate(R.layout.more_pop2,
				null, false);
		popupWindow = new PopupWindow(instance);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (app.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				popupWindow.setWidth(width * 2 / 5);
			} else {
				popupWindow.setWidth(width * 2 / 7);
			}
		} else {
			popupWindow.setWidth(width * 7 / 10);
		}

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(view);
		view.setOnTouchListener(new TouchDismissListener(this));
		TextView createfolder_text = (TextView) view
				.findViewById(R.id.more_createfolder);
		createfolder_text.setOnClickListener(new NewFolderClickListener(this));

		TextView selectfile_text = (TextView) view
				.findViewById(R.id.more_selectfile);
		selectfile_text.setVisibility(View.GONE);
		selectfile_text.setOnClickListener(new SortMenuDismissClickListener(
				this));
		TextView sort_gridview_text = (TextView) view
				.findViewById(R.id.main_sort_gridview_textview);
		if (app.isTablet()) {
			sort_gridview_text.setVisibility(View.GONE);
		} else {
			sort_gridview_text.setVisibility(View.VISIBLE);

		}
		sort_gridview_text.setOnClickListener(new ShowGridViewClickListener(
				this));
		TextView sort_listview_text = (TextView) view
				.findViewById(R.id.main_sort_listview_textview);
		if (app.isTablet()) {
			sort_listview_text.setVisibility(View.GONE);
		} else {
			sort_listview_text.setVisibility(View.VISIBLE);
		}
		sort_listview_text.setOnClickListener(new ShowListViewClickListener(
				this));
		TextView sort_ascending_text = (TextView) view
				.findViewById(R.id.main_sort_datecreated_textview);
		sort_ascending_text
				.setOnClickListener(new SortByDateClickListener(this));
		TextView sort_descending_text = (TextView) view
				.findViewById(R.id.main_sort_filename_textview);
		sort_descending_text
				.setOnClickListener(new SortByNameClickListener(this));
		TextView sort_shareapp_text = (TextView) view
				.findViewById(R.id.main_sharethisapp_textview);

		sort_shareapp_text
				.setOnClickListener(new ShareAppClickListener(this));
		TextView sort_scanner_text = (TextView) view
				.findViewById(R.id.main_barcodescanner_textview);
		sort_scanner_text.setVisibility(View.GONE);
		sort_scanner_text
				.setOnClickListener(new OpenScannerAppClickListener(this));
		TextView setting_text = (TextView) view
				.findViewById(R.id.more_setting);
		setting_text.setOnClickListener(new OpenSettingsClickListener(this));
		LinearLayout sort_layout = (LinearLayout) view
				.findViewById(R.id.more_pop2_ll);
		sort_layout.setOnKeyListener(new SortMenuKeyDismissListener(this));
	}

	@SuppressLint("InflateParams")
	protected void showShareSizeDialog(int dialogMode) {
		long size = calculateSelectedSize();

		final View dialogeView = inflater.inflate(
				R.layout.share_pdf_or_jpeg_size_dialog, null);
		TextView pdf_textview = (TextView) dialogeView
				.findViewById(R.id.sharedialog_pdf_textview);
		TextView  jpegimage_textview = (TextView) dialogeView
				.findViewById(R.id.sharedialog_jpegimage_textview);
		pdf_textview.setText(getResources().getString(
				R.string.share_pdffile)
				+ " ("
				+ FileSizeUtils.formatSizeShort(size) + ")");
		jpegimage_textview.setText(getResources().getString(
				R.string.share_imagejpeg)
				+ " ("
				+ FileSizeUtils.formatSizeShort(size) + ")");

		final AlertDialog selectDialog = new AlertDialog.Builder(context)
				.setView(dialogeView).create();
		pdf_textview.setOnClickListener(new MainPdfFormatListener(this,
				selectDialog, dialogMode));
		jpegimage_textview.setOnClickListener(new MainJpegFormatListener(this,
				selectDialog, dialogMode));
		selectDialog.show();
	}

	@SuppressLint("InflateParams")
	protected void showSizeDialog(int pdfMode) {
		long size = calculateSelectedSize();
		if (size > 1024 * 1024) {

			final View dialogeView = inflater.inflate(
					R.layout.pdffile_size_dialog, null);
			TextView originalsize = (TextView) dialogeView
					.findViewById(R.id.filesize_originalsize);
			TextView mediumsize = (TextView) dialogeView
					.findViewById(R.id.filesize_medium);
			TextView smallsize = (TextView) dialogeView
					.findViewById(R.id.filesize_small);
			originalsize.setText(getResources().getString(
					R.string.originalsize)
					+ " (" + FileSizeUtils.formatSizeShort(size) + ")");
			mediumsize.setText(getResources().getString(R.string.medium)
					+ " (about "
					+ FileSizeUtils.formatSizeShort(FileSizeUtils
							.estimateCompressedSize(size, 1)) + ")");
			smallsize.setText(getResources().getString(R.string.small)
					+ " (about "
					+ FileSizeUtils.formatSizeShort(FileSizeUtils
							.estimateCompressedSize(size, 2)) + ")");
			final AlertDialog selectDialog = new AlertDialog.Builder(context)
					.setView(dialogeView).create();
			originalsize.setOnClickListener(new MainOriginalSizeListener(this,
					selectDialog, pdfMode));
			mediumsize.setOnClickListener(new MainMediumSizeListener(this,
					selectDialog, pdfMode));
			smallsize.setOnClickListener(new MainSmallSizeListener(this,
					selectDialog, pdfMode));
			selectDialog.show();
		} else {

			if (pdfMode == 1) {
				shareMode = 0;
				jpegShareMode = 0;
			} else if (pdfMode == 2) {
				shareMode = 2;
				jpegShareMode = 2;
			}
			startShare();
		}

	}

	/**
	 * Drops the first selected item with the same real name, whether folder or document, and does
	 * nothing when none matches. The break stops the loop from reading past the shortened list.
	 */
	public void removeFolder(FileItem target) {
		int size = selectedFolders.size();
		for (int i = 0; i < size; i++) {
			if (target.getName().equals(selectedFolders.get(i).getName())) {
				selectedFolders.remove(i);
				break;
			}
		}
	}

	/**
	 * Deletes children before the directory itself, since a directory must be empty to be removed.
	 * delete results are not checked, so failures pass silently.
	 */
	public void deleteRecursively(File target) {
		if (target.isDirectory()) {
			File[] listFiles = target.listFiles();
			if (listFiles != null) {
				for (File child : listFiles) {
					deleteRecursively(child);
				}
			}
		}
		target.delete();
	}

	/**
	 * Adds a NameMaps row mapping a real file name to the name shown to the user. Rows are only
	 * ever added, so getDisplayName takes the newest by id.
	 */
	public void saveDisplayName(String real, String show) {
		ContentValues cv = new ContentValues();
		cv.put("realname", real);
		cv.put("showname", show);
		database.insert("NameMaps", "id", cv);
	}

	/**
	 * Changes the shown name in every NameMaps row for this real name; when none exists, no row is
	 * added.
	 */
	public void updateDisplayName(String real, String show) {
		ContentValues cv = new ContentValues();

		cv.put("showname", show);
		String whereClause = "realname = ?";
		String[] whereArgs={real};
		database.update("NameMaps", cv, whereClause, whereArgs);
	}

	/**
	 * Saves the document root, the list area size and the capture flag that later allows the rate
	 * dialog, then opens a capture screen. Camera opens the tablet or phone preview with request
	 * code 0. Gallery opens the system picker with request code 10 when setting_import_gallery is
	 * on, otherwise the in-app album without a result.
	 */
	public void startCapture(boolean isCamera) {

		if (app.getPageStep() == 2) {
			int pages = 0;
			for (FileItem fileItem : folders) {
				if (fileItem.getImagePaths() != null) {
					pages = fileItem.getImagePaths().size() + pages;
				}
			}
		}

		prefsEditor.putString("folder_root_path", docsDir);
		prefsEditor.putFloat("photoswidth", listContainer.getWidth());
		prefsEditor.putFloat("photosheight", listContainer.getHeight());
		prefsEditor.putBoolean("isCliek_takecamera", true);
		prefsEditor.commit();

		if (isCamera) {
			FlurryAgent.logEvent("4_CAMERA");
			prefsEditor.putBoolean("where", false);
			prefsEditor.commit();
			app.setWorkDirectory(docsDir);
			Intent intent = null;
			if (app.isTablet()) {
				intent = new Intent(context, Activity_PadCamera.class);
			} else {
				intent = new Intent(context, Activity_CameraPreview.class);
			}
			instance.startActivityForResult(intent, 0);
		} else {
			FlurryAgent.logEvent("4_ALBUM");

			if (prefs.getBoolean("setting_import_gallery", false)) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				instance.startActivityForResult(intent, 10);
			} else {
				prefsEditor.putBoolean("where", false);
				prefsEditor.commit();
				app.setFromCamera(false);
				app.setWorkDirectory(docsDir);
				Intent intent = new Intent(this,LocalAlbumActivity.class);
				instance.startActivity(intent);
			}

		}

		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Runs the CursorLoader query on the calling thread and returns the DATA column of the first
	 * row.
	 */
	private String getPathFromUri(Uri uri) {
		String[] proj = { MediaStore.MediaColumns.DATA };
		CursorLoader loader = new CursorLoader(context, uri, proj, null, null,
				null);
		Cursor cursor = loader.loadInBackground();

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * True when any top-level entry of foldersDir has a display name exactly equal to text
	 * (case-sensitive). False when the directory cannot be listed.
	 */
	public boolean hasFolderNamed(String text) {

		boolean result = false;

		File folder = new File(foldersDir);
		if (folder != null) {
			if (folder.listFiles() != null) {
				File[] fileArray = folder.listFiles();

				for (File file : fileArray) {
					String showName = getDisplayName(file.getName());
					if (showName.equals(text)) {
						result = true;
					}
				}
			}

		}
		return result;

	}

	/**
	 * Same check against the top level of docsDir; documents inside folders are not looked at.
	 */
	public boolean hasDocumentNamed(String text) {
		boolean result = false;

		File folder = new File(docsDir);
		if (folder != null) {

			File[] fileArray = folder.listFiles();

			if (fileArray != null) {
				for (File file : fileArray) {
					String showName = getDisplayName(file.getName());

					if (showName.equals(text)) {
						result = true;
					}
				}
			}
		}

		return result;

	}

	@SuppressLint("DefaultLocale")
	public boolean shareToApps(String packageStr, ArrayList<Uri> imageUris) {
		boolean result = false;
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
				if (info.activityInfo.packageName.toLowerCase().contains(packageStr)
						|| info.activityInfo.name.toLowerCase().contains(packageStr)) {
					intent.putExtra(Intent.EXTRA_STREAM, imageUris);
					intent.setPackage(info.activityInfo.packageName);
					intentList.add(intent);
				}
			}
			if (intentList.size() > 0) {
				result = true;

				Intent openinIntent = intentList.remove(0);
				Intent chooserIntent = Intent.createChooser(openinIntent, "Export");

				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
				startActivityForResult(chooserIntent, 3);
			}
		}
		return result;
	}

	/**
	 * Clears earlier output in jpegDir by deleting every entry whose name contains .jpg in any
	 * case. A missing directory is made with mkdir, which needs its parent to exist. Then it shows
	 * the progress bar and runs ImageSaveTask on the worker thread.
	 */
	public void startJpegExport() {
		File fileDir = new File(jpegDir);
		if (fileDir.exists()) {

			File[] fileArray = fileDir.listFiles(new NameContainsFilter(".jpg"));
			for (File file : fileArray) {
				deleteRecursively(file);
			}
		} else {
			fileDir.mkdir();
		}
		progressBar.setVisibility(View.VISIBLE);
		worker = new Thread(new ImageSaveTask(this));
		worker.start();
	}

	/**
	 * Deletes entries with .pdf in their name from tempDir, or creates the directory, then posts
	 * handler message 11 in either case.
	 */
	public void cleanTempPdfs() {
		File fileDir = new File(tempDir);
		if (fileDir.exists()) {

			File[] fileArray = fileDir.listFiles(new NameContainsFilter(".pdf"));
			if (fileArray != null) {
				for (File file : fileArray) {
					deleteRecursively(file);
				}
			}

		} else {
			fileDir.mkdir();
		}
		Message message = new Message();
		message.what = 11;
		handler.sendMessage(message);
	}

	/**
	 * The current export thread; each export start replaces the reference.
	 */
	Thread worker;

	/**
	 * Empties the temporary document and folder output areas, creating them when absent, then
	 * shows progress and runs MainPdfExportTask. startShare fills folderMaps just before calling
	 * this.
	 */
	public void startPdfExport() {
		File tempDocsDirFile  = new File(tempDocsDir);

		if (tempDocsDirFile.exists()) {

			File[] files = tempDocsDirFile.listFiles();
			if (files != null) {
				for (File tmpfile : files) {
					deleteRecursively(tmpfile);
				}
			}

		} else {
			tempDocsDirFile.mkdir();
		}

		File tempFoldersDirFile = new File(tempFoldersDir);
		if (tempFoldersDirFile.exists()) {

			File[] files = tempFoldersDirFile.listFiles();
			if (files != null) {
				for (File tmpfile : files) {
					deleteRecursively(tmpfile);
				}
			}

		} else {
			tempFoldersDirFile.mkdir();
		}

		progressBar.setVisibility(View.VISIBLE);
		worker = new Thread(new MainPdfExportTask(this));
		worker.start();
	}

	List<File> fileList;
	/**
	 * Maps with keys name, path and isfolder, plus folder for documents that sit inside a folder.
	 * startShare builds it as the export queue; loadFolders uses it to count documents.
	 */
	List<HashMap<String, Object>> folderMaps;

	/**
	 * Accepts names ending in .pdf in any case; startShare uses it to see whether a document
	 * already has a PDF.
	 */
	class PdfFileFilter implements FilenameFilter {

		@SuppressLint("DefaultLocale")
		@Override
		public boolean accept(File file, String fileName) {
			String name = fileName.toLowerCase();
			if (name.endsWith(".pdf")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Paths set by initStoragePaths, each ending in a slash so names can be appended directly;
	 * null until loadFolders has run.
	 */
	String tempDir;
	String tempDocsDir;
	String tempFoldersDir;
	String docsDir;
	String foldersDir;
	private String rootDir;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 0:
			// returned from the camera screen
			if (resultCode == 1) {
				Toast.makeText(context,
						getResources().getString(R.string.cameranotready),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case  8:
			onLinkBoxResult(resultCode, data);
			break;
		case 9:

			onSelectFolderResult( resultCode, data);
			break;
		case 10:

			// Gallery pick: the content URI and its resolved file path go to app, then detection
			// opens on that image. Any failure, such as a URI without a DATA column, is logged and
			// nothing opens.
			if (resultCode == RESULT_OK) {

				try {
					Uri originalUri = data.getData();
					String path = getPathFromUri(originalUri);
					app.setImageUri(data.getData());
					app.setImagePath(path);
					prefsEditor.putBoolean("where", false);
					prefsEditor.commit();
					app.setFromCamera(false);
					app.setWorkDirectory(docsDir);
					Intent intent_detect = new Intent(context, Activity_Detect.class);
					startActivity(intent_detect);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;

		case 10001:
			// Purchase completion. On RESULT_OK the flag is stored in the same preference file
			// prefs uses and the limits are lifted to max pages 3 and page step 1. Handler message
			// 10020 is then posted and a thank-you dialog appears.
			if (resultCode == RESULT_OK && requestCode == 10001) {

				SharedPreferences.Editor pereferences = getSharedPreferences("SimpleScannerPro", 0).edit();
				pereferences.putBoolean("GOOGLE_IAP", true);
				app.setGoogleIap(true);
				app.setMaxPages(3);
				app.setPageStep(1);
				pereferences.commit();

				Message message = new Message();
				message.what = 10020;
				handler.sendMessage(message);
				showMessageDialog("Thank you for upgrading to pro! ");
			}
			break;

		// Other request codes, including 3 from shareToApps, go to the base class.
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (app.isTablet()) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				app.setScreenWidth(dm.widthPixels);
				app.setScreenHeight(dm.heightPixels);
				if (gridView != null) {
					gridView.setColumnWidth((app.getScreenWidth() - dpToPx(80)) / 3);
					gridView.setNumColumns(3);
				}
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				app.setScreenWidth(dm.widthPixels);
				app.setScreenHeight(dm.heightPixels);
				if (gridView != null) {
					gridView.setColumnWidth((app.getScreenWidth() - dpToPx(120)) / 5);
					gridView.setNumColumns(5);
				}
			}
		}
	}

	/**
	 * Case-insensitive substring match on names; the keyword is lower-cased once in the
	 * constructor.
	 */
	class NameContainsFilter implements FilenameFilter {

		private String keyword;

		@SuppressLint("DefaultLocale")
		public NameContainsFilter(String str) {
			keyword = str.toLowerCase();
		}

		@SuppressLint("DefaultLocale")
		@Override
		public boolean accept(File file, String filename) {
			String lowercaseName = filename.toLowerCase();
			return lowercaseName.contains(keyword);
		}

	}

	/**
	 * Rejects names containing asterisk, slash, backslash, double quote, colon, question mark,
	 * bar, less-than or greater-than. That is the same set createFolder turns into dashes; an
	 * empty name passes.
	 */
	public boolean isValidFileName(String fileName) {
		if (fileName.contains("*") || fileName.contains("/")	|| fileName.contains("\\")
				|| fileName.contains("\"") || fileName.contains(":")
				|| fileName.contains("?")  || fileName.contains("|")
				|| fileName.contains("<")  || fileName.contains(">")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the folder items whose display name differs from exceptStr, leaving documents out.
	 * The list is new but holds the same FileItem objects.
	 */
	public ArrayList<FileItem> listFoldersExcept(String exceptStr) {
		ArrayList<FileItem> foldersExcept = new ArrayList<FileItem>();
		for (FileItem fileItem : folders) {
			if (fileItem.isFolder()) {
				if (!fileItem.getDisplayName().equals(exceptStr)) {
					foldersExcept.add(fileItem);
				}
			}
		}
		return foldersExcept;
	}

	/**
	 * Sets searchMode and swaps the header for the search field, without filtering or clearing the
	 * selection. A timer task toggles the keyboard after 200 ms.
	 */
	public void enterSearchMode() {
		searchMode = true;
		moreButton.setVisibility(View.GONE);
		searchIcon.setVisibility(View.GONE);
		upgradeButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.VISIBLE);
		appNameText.setVisibility(View.GONE);
		searchEdit.requestFocus();
		new Timer().schedule(new SoftInputToggleTask(this), 200);
	}

	/**
	 * Sums imagePaths sizes for every item except the folder whose real name equals exceptPath; a
	 * document with that name is still counted. As in loadFolders, imagePaths holds covers, one
	 * per document.
	 */
	public int countPagesExcept(String exceptPath) {
		int size = 0;
		for (FileItem fileItem : folders) {
			if (fileItem.isFolder()) {
				if (fileItem.getName().equals(exceptPath)) {
					continue;
				}
			}
			if (fileItem.getImagePaths() != null) {
				size = fileItem.getImagePaths().size() + size;
			}
		}
		return size;
	}

	/**
	 * Shows the search field without changing searchMode and toggles the keyboard at once.
	 */
	public void showSearchField() {
		backButton.setVisibility(View.VISIBLE);
		searchEdit.setText(searchEdit.getText().toString());
		searchBar.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Enters selection mode. The count shows the selectedFolders size, so callers fill it first.
	 * Camera and gallery become INVISIBLE, keeping their layout space, and the action bar appears.
	 */
	public void showSelectionBar() {

		selectMode = true;

		moreButton.setVisibility(View.GONE);
		selectCountText.setVisibility(View.VISIBLE);
		selectAllButton.setVisibility(View.VISIBLE);
		selectCountView.setVisibility(View.VISIBLE);
		selectCountView.setText("" + selectedFolders.size());
		cameraButton.setVisibility(View.INVISIBLE);
		galleryButton.setVisibility(View.INVISIBLE);
		appNameText.setVisibility(View.GONE);
		searchIcon.setVisibility(View.GONE);
		upgradeButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		selectBar.setVisibility(View.VISIBLE);
	}

	@SuppressLint("InflateParams")
	public void showGridView() {
		listContainer.removeAllViews();
		View layout = inflater.inflate(R.layout.list_gridview, null);
		listContainer.addView(layout);
		gridView = (GridView) layout.findViewById(R.id.main_grid);
		if (app.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				gridView.setColumnWidth((app.getScreenWidth() - dpToPx(80)) / 3);
				gridView.setNumColumns(3);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				gridView.setColumnWidth((app.getScreenWidth() - dpToPx(120)) / 5);
				gridView.setNumColumns(5);
			}
		} else {
			gridView.setColumnWidth((app.getScreenWidth() - dpToPx(45)) / 2);
			gridView.setNumColumns(2);
		}
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		if (gridAdapter == null) {
			gridAdapter = new GridAdapter(context, folders);
		}
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new MainGridItemClickListener(this));
		gridView.setOnItemLongClickListener(new MainGridItemLongClickListener(
				this));
	}

	/**
	 * Leaves selection mode: unmarks every item, empties selectedFolders, hides the selection bar
	 * and restores the normal header, including the upgrade-button rule. moveMode is not touched
	 * here.
	 */
	public void clearSelectionUi() {
		Log.i("TAG", "unselected");
		if (listType == 0) {
			if (gridAdapter != null) {
				gridAdapter.selectionMode = false;
			}
		} else {
			if (listAdapter != null) {
				listAdapter.selectionMode = false;
			}
		}
		selectMode = false;
		selecting = false;
		int size = folders.size();
		for (int i = 0; i < size; i++) {
			folders.get(i).setSelected(false);
			if (listType == 0) {
				if (gridAdapter != null) {
					gridAdapter.notifyDataSetChanged();
				}
			} else {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

			}
		}
		selectedFolders.clear();
		moreButton.setVisibility(View.VISIBLE);
		selectCountText.setVisibility(View.GONE);
		selectAllButton.setText(instance.getResources().getString(
				R.string.selectall));
		selectAllButton.setVisibility(View.GONE);
		selectCountView.setText("");
		selectCountView.setVisibility(View.GONE);
		cameraButton.setVisibility(View.VISIBLE);
		galleryButton.setVisibility(View.VISIBLE);
		appNameText.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		searchIcon.setVisibility(View.VISIBLE);
		if ((app.getMaxPages() == 1 || app.getPageStep() == 2)
				&& launchTimes >= 1 && !app.isReady()) {
			upgradeButton.setVisibility(View.VISIBLE);
		} else {
			upgradeButton.setVisibility(View.GONE);
		}
		selectBar.setVisibility(View.GONE);

	}

	/**
	 * Unmarks items like clearSelectionUi but also clears moveMode and returns to the search field
	 * instead of the normal header. The more button, app name and search icon are left as they
	 * were.
	 */
	public void clearSelectionUiMove() {
		Log.i("TAG", "unselected2");
		if (listType == 0) {
			if (gridAdapter != null) {
				gridAdapter.selectionMode = false;
			}
		} else {
			if (listAdapter != null) {
				listAdapter.selectionMode = false;
			}
		}
		selectMode = false;
		selecting = false;
		moveMode = false;
		int size = folders.size();
		for (int i = 0; i < size; i++) {
			folders.get(i).setSelected(false);
			if (listType == 0) {
				if (gridAdapter != null) {
					gridAdapter.notifyDataSetChanged();
				}
			} else {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

			}
		}
		selectedFolders.clear();
		selectCountText.setVisibility(View.GONE);
		selectAllButton.setText(instance.getResources().getString(
				R.string.selectall));
		selectAllButton.setVisibility(View.GONE);
		selectCountView.setText("");
		selectCountView.setVisibility(View.GONE);
		cameraButton.setVisibility(View.VISIBLE);
		galleryButton.setVisibility(View.VISIBLE);

		showSearchField();
	}

	/**
	 * Performs the same steps as clearSelectionUiMove; only the log tag differs.
	 */
	public void clearSelectionUiAlt() {
		Log.i("TAG", "unselected3");
		if (listType == 0) {
			if (gridAdapter != null) {
				gridAdapter.selectionMode = false;
			}
		} else {
			if (listAdapter != null) {
				listAdapter.selectionMode = false;
			}
		}
		selectMode = false;
		selecting = false;
		moveMode = false;
		int size = folders.size();
		for (int i = 0; i < size; i++) {
			folders.get(i).setSelected(false);
			if (listType == 0) {
				if (gridAdapter != null) {
					gridAdapter.notifyDataSetChanged();
				}
			} else {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

			}
		}
		selectedFolders.clear();
		selectCountText.setVisibility(View.GONE);
		selectAllButton.setText(instance.getResources().getString(
				R.string.selectall));
		selectAllButton.setVisibility(View.GONE);
		selectCountView.setText("");
		selectCountView.setVisibility(View.GONE);
		cameraButton.setVisibility(View.VISIBLE);
		galleryButton.setVisibility(View.VISIBLE);

		showSearchField();

	}

	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	public void filterList(String text) {
		if (text.equals("")) {
			reloadList();
		} else {
			folders.clear();
			File[] fileList = new File(docsDir).listFiles();
			if (fileList != null) {
				for (File folderFile : fileList) {
					if (folderFile.isDirectory()) {
						String displayname = getDisplayName(folderFile
								.getName());
						if (displayname.toLowerCase().contains(
								text.toLowerCase())) {

							String[] files = folderFile.list();
							List<String> outFiles = new ArrayList<String>();

							if (files != null && files.length > 0) {
								for (int i = 0; i < files.length; i++) {
									if (files[i].matches("[0-9]{18}.jpg")) {

										outFiles.add(files[i]);
									}
								}
								if (outFiles.size() > 0) {
									String dateStr = AppUtils.formatDateTime(new Date(
											folderFile.lastModified()));

									// The legacy merge sort is requested before each sort, and any
									// sorting exception is caught and logged so the listing still
									// completes.
									System.setProperty(
											"java.util.Arrays.useLegacyMergeSort",
											"true");
									try {
										Collections.sort(outFiles,
												jpegNameComparator);
									} catch (Exception e) {
										e.printStackTrace();
									}

									// A document item carries one path, its first page after
									// sorting, used as the cover; its count is the number of page
									// files.
									ArrayList<String> temp = new ArrayList<String>();
									temp.add(folderFile.getPath() + "/"
											+ outFiles.get(0));
									FileItem item = new FileItem(
											folderFile.getName(),
											getDisplayName(folderFile.getName()),
											dateStr,
											folderFile.lastModified(),
											outFiles.size(), temp, false, false);
									item.setParentPath(docsDir);
									folders.add(item);
								}
							}

						}
					}
				}
			}
			File[] dirFiles = new File(foldersDir).listFiles();
			if (dirFiles != null) {
				for (File folderpath : dirFiles) {
					if (folderpath.isDirectory()) {

						File tmpFolder = new File(folderpath.getPath());

						File[] fileList2 = tmpFolder.listFiles();
						if (fileList2 != null) {
							for (File folderFile : fileList2) {
								if (folderFile.isDirectory()) {
									String displayname = getDisplayName(folderFile
											.getName());
									if (displayname.toLowerCase().contains(
											text.toLowerCase())) {

										String[] files = folderFile.list();
										List<String> outFiles = new ArrayList<String>();

										if (files.length > 0) {
											for (int i = 0; i < files.length; i++) {
												// Here name and pattern are lower-cased first, so an
												// upper-case JPG extension also matches, unlike the
												// docsDir branch.
												if (files[i].toLowerCase()
														.matches("[0-9]{18}.jpg"
																.toLowerCase())) {

													outFiles.add(files[i]);

												}
											}
											if (outFiles.size() > 0) {
												String dateStr = AppUtils.formatDateTime(new Date(
														folderFile
																.lastModified()));

												System.setProperty(
														"java.util.Arrays.useLegacyMergeSort",
														"true");
												try {
													Collections.sort(outFiles,
															jpegNameComparator);
												} catch (Exception e) {
													e.printStackTrace();
												}

												ArrayList<String> temp = new ArrayList<String>();
												temp.add(folderFile.getPath()
														+ "/" + outFiles.get(0));

												FileItem item = new FileItem(
														folderFile.getName(),
														getDisplayName(folderFile
																.getName()),
														dateStr,
														folderFile
																.lastModified(),
														outFiles.size(), temp,
														false, false);
												item.setParentPath(folderpath
														.getPath() + "/");
												folders.add(item);
											}
										}

									}
								}
							}

						}
					}
				}
			}

			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			try {

				if (sortType == 0) {

					Collections.sort(folders, dateComparator);
				} else {
					Collections.sort(folders, nameComparator);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			int size = selectedFolders.size();
			for (int i = 0; i < size; i++) {
				int position = indexOfFolder(selectedFolders.get(i));

				if (position != -1) {
					folders.get(position).setSelected(true);
				}
			}

			if (listType == 0) {
				if (gridAdapter != null) {
					gridAdapter.notifyDataSetChanged();
				}
			} else {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

			}

		}

	}

	/**
	 * Posts the toast through runOnUiThread, so it can be called from background threads.
	 */
	public void showToast(final String msgStr) {
		runOnUiThread(new ActivityToastRunnable(this, msgStr));
	}

	@SuppressLint("SimpleDateFormat")
	public void reloadList() {

		folders.clear();
		listType = prefs.getInt("list_type", 0);
		sortType = prefs.getInt("sort_type", 0);
		File docFolder = new File(docsDir);
		File defFolder = new File(foldersDir);
		if (docFolder.isDirectory() && defFolder.isDirectory()) {
			File[] files = new File(docsDir).listFiles();
			if (files != null) {
				for (File folder : files) {
					if (folder.isDirectory()) {

						String[] files2 = folder.list();
						List<String> outFiles = new ArrayList<String>();
						if (files2 != null && files2.length > 0) {
							for (int i = 0; i < files2.length; i++) {
								if (files2[i].matches("[0-9]{18}.jpg")) {
									outFiles.add(files2[i]);
								}
							}

							if (outFiles.size() > 0) {
								String dateStr = AppUtils.formatDateTime(new Date(
										folder.lastModified()));
								System.setProperty(
										"java.util.Arrays.useLegacyMergeSort",
										"true");
								try {
									Collections.sort(outFiles,
											jpegNameComparator);
								} catch (Exception e) {
									e.printStackTrace();
								}

								ArrayList<String> temp = new ArrayList<String>();
								temp.add(folder.getPath() + "/"
										+ outFiles.get(0));
								FileItem item = new FileItem(
										folder.getName(),
										getDisplayName(folder.getName()),
										dateStr, folder.lastModified(),
										outFiles.size(), temp, false, false);
								item.setParentPath(docsDir);
								folders.add(item);
							}
						}
					}
				}
			}

			File[] fileList = new File(foldersDir).listFiles();
			if (fileList != null) {
				for (File folderpath : fileList) {
					if (folderpath.isDirectory()) {
						File tmpFolder = new File(folderpath.getPath());

						File[] fileList2 = tmpFolder.listFiles();
						ArrayList<File> fileNames = new ArrayList<File>();
						// fileNames is resorted after each addition. It ends ordered by
						// modification date for sortType 0, otherwise by name, and that order sets
						// the order of the folder's covers.
						for (File folderFile : fileList2) {
							fileNames.add(folderFile);
							System.setProperty(
									"java.util.Arrays.useLegacyMergeSort",
									"true");
							try {
								if (sortType == 0) {
									Collections.sort(fileNames,fileDateComparator);
								} else {
									Collections.sort(fileNames,fileNameComparator);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						String dateStr = AppUtils.formatDateTime(new Date(folderpath
								.lastModified()));

						ArrayList<String> temp = new ArrayList<String>();
						List<String> outFiles = new ArrayList<String>();
						// validSize counts the folder's documents that hold at least one page
						// file, and each adds its first page to temp. A folder with documents A (3
						// pages) and B (none) gets validSize 1 and one cover.
						int validSize = 0;
						for (File folder : fileNames) {
							if (folder.isDirectory()) {

								String[] folderFiles = folder.list();
								outFiles.clear();
								if (folderFiles != null) {
									if (folderFiles.length > 0) {
										for (int i = 0; i < folderFiles.length; i++) {
											if (folderFiles[i]
													.matches("[0-9]{18}.jpg")) {
												outFiles.add(folderFiles[i]);
											}
										}
										if (outFiles.size() > 0) {
											System.setProperty(
													"java.util.Arrays.useLegacyMergeSort",
													"true");
											try {
												Collections.sort(outFiles,
														jpegNameComparator);
											} catch (Exception e) {
												e.printStackTrace();
											}
											temp.add(folder.getPath() + "/"
													+ outFiles.get(0));
											validSize = validSize + 1;
										}
									}
								}
							}

						}
						FileItem item = new FileItem(folderpath.getName(),
								getDisplayName(folderpath.getName()),
								dateStr, folderpath.lastModified(),
								validSize, temp, false, true);
						folders.add(item);

					}
				}
			}

			System.setProperty("java.util.Arrays.useLegacyMergeSort",
					"true");
			try {

				if (sortType == 0) {

					Collections.sort(folders, dateComparator);
				} else {
					Collections.sort(folders, nameComparator);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Selections survive the rebuild by name: each selected item is looked up again and
			// its new entry marked. Items no longer present stay in selectedFolders but show
			// nowhere.
			int size = selectedFolders.size();
			for (int i = 0; i < size; i++) {
				int position = indexOfFolder(selectedFolders.get(i));

				if (position != -1) {
					folders.get(position).setSelected(true);
				}
			}

			// Rebuilding the view rather than only notifying applies the list type just read.
			if (listType == 0) {

				showGridView();
			} else {
				showListView();
			}
		} else {
			Toast.makeText(context, getResources().getString(R.string.problemcreating),
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("InflateParams")
	public void showListView() {
		listContainer.removeAllViews();
		View layout = inflater.inflate(R.layout.list_listview, null);
		listContainer.addView(layout);
		ListView listView = (ListView) layout.findViewById(R.id.main_list);
		if (listAdapter == null) {
			listAdapter = new ListAdapter(context, folders);
		}

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new MainListItemClickListener(this));
		listView.setOnItemLongClickListener(new MainListItemLongClickListener(
				this));
	}

	/**
	 * Needs the BillingManager built by refreshAds; without one it only shows a failure toast.
	 */
	final void showPurchaseDialog() {
		if (purchaseTool != null) {
			AppUtils.showUpgradeDialog(instance, app.getOcrText(), purchaseTool);
		} else {
			Toast.makeText(instance, "price for failure", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Looks up the newest NameMaps row for realName (id descending) and returns its shown name, or
	 * realName itself when no row exists. A closed database is reopened through dbHelper first.
	 */
	public String getDisplayName(String realName) {
		String items[] = { "id", "realname", "showname" };
		Cursor cursor = null;
		String selection = "realname = ?";
		String[] selectionArgs = { realName };
		if (database.isOpen()) {
			cursor = database.query("NameMaps", items, selection, selectionArgs, null, null, "id DESC");
		} else {
			database = dbHelper.getWritableDatabase();
			cursor = database.query("NameMaps", items, selection, selectionArgs, null, null, "id DESC");
		}

		String getName = realName;
		if (cursor.moveToFirst()) {
			getName = cursor.getString(cursor.getColumnIndex("showname"));
		}
		cursor.close();
		cursor = null;
		return getName;
	}

	/**
	 * Trims app's storage list from the end to the number of app-specific external directories. A
	 * SDCARD_PATH above 0 and inside that list selects that volume's app-specific files directory;
	 * 0 or an out-of-range value uses the primary external storage root. With two paths,
	 * SDCARD_PATH 1 selects the second volume. Documents, Folders and temporary directories are
	 * created, plus .nomedia entries in the root and temp directories.
	 */
	public void initStoragePaths() {
		File[] files = ContextCompat.getExternalFilesDirs(context, null);
		Log.i("TAG", "size===="+files.length);
		if (files.length != app.getStoragePaths().size()) {

			for (int i = app.getStoragePaths().size() - 1; i >= 0; i--) {
				if (i+1>files.length) {
					app.getStoragePaths().remove(i);
				}
			}
		}

		if (prefs.getInt("SDCARD_PATH", 0) > 0
				&& prefs.getInt("SDCARD_PATH", 0) < app.getStoragePaths().size()) {

			jpegDir = app.getStoragePaths().get(prefs.getInt("SDCARD_PATH", 0))
					+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/temporary/Jpeg/";

			rootDir = app.getStoragePaths().get(prefs.getInt("SDCARD_PATH", 0))
					+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/";
			docsDir = app.getStoragePaths().get(prefs.getInt("SDCARD_PATH", 0))
					+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/Documents/";
			foldersDir = app.getStoragePaths().get(prefs.getInt("SDCARD_PATH", 0))
					+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/Folders/";
			tempDir = app.getStoragePaths().get(prefs.getInt("SDCARD_PATH", 0))
					+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/temporary/";
			tempDocsDir = app.getStoragePaths().get(prefs.getInt("SDCARD_PATH", 0))
					+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/temporary/Documents/";
			tempFoldersDir = app.getStoragePaths().get(prefs.getInt("SDCARD_PATH", 0))
					+ "/Android/data/com.easyinc.scanner/files/SimpleScanner/temporary/Folders/";
		} else {
			jpegDir = Environment.getExternalStorageDirectory().getPath()
					+ "/SimpleScanner/temporary/Jpeg/";
			rootDir = Environment.getExternalStorageDirectory()
					+ "/SimpleScanner/";
			docsDir = Environment.getExternalStorageDirectory()
					+ "/SimpleScanner/Documents/";
			foldersDir = Environment.getExternalStorageDirectory()
					+ "/SimpleScanner/Folders/";

			tempDir = Environment.getExternalStorageDirectory()
					+ "/SimpleScanner/temporary/";
			tempDocsDir = Environment.getExternalStorageDirectory()
					+ "/SimpleScanner/temporary/Documents/";
			tempFoldersDir = Environment.getExternalStorageDirectory()
					+ "/SimpleScanner/temporary/Folders/";
		}

		new File(docsDir).mkdirs();
		new File(foldersDir).mkdirs();
		new File(tempDir).mkdirs();

		File noMedia = new File(rootDir + ".nomedia");
		noMedia.mkdirs();

		File tmpNoMedia = new File(tempDir + ".nomedia");
		tmpNoMedia.mkdirs();

	}

	/**
	 * Builds the export queue in folderMaps from the selection and starts the matching export. For
	 * taskType 1 with exportMode 0, a document is queued only when dir/dirName.pdf is missing,
	 * empty or fails isValidPdf, and a folder is expanded to each entry inside it; when nothing is
	 * queued, handler message 3 is posted. Other export modes queue every item and do nothing on
	 * an empty selection. taskType 2 posts message 33 for mode 0, otherwise starts JPEG export.
	 */
	protected void startShare() {
		if (taskType == 1) {

			folderMaps = new ArrayList<HashMap<String, Object>>();
			folderMaps.clear();
			if (exportMode == 0) {
				PdfFileFilter filter = new PdfFileFilter();

				for (int i = 0; i < selectedFolders.size(); i++) {
					File mFolder;
					if (selectedFolders.get(i).isFolder()) {
						File tempFile = new File(foldersDir + selectedFolders.get(i).getName());
						File[] tempFiles = tempFile.listFiles();
						if (tempFiles != null) {
							for (File tmpFile : tempFiles) {
								// Inside a folder, the expected PDF is named after the document
								// directory, e.g. Folders/Work/Scan1/Scan1.pdf.
								File[] foundedFiles = tmpFile.listFiles(filter);
								if (foundedFiles != null && foundedFiles.length > 0) {
									File oldFile = new File(tmpFile.getPath()+"/"+tmpFile.getName()+ ".pdf");
									try {
										if (FileSizeUtils.getFileSize(oldFile) == 0
												|| !FileSizeUtils.isValidPdf(tmpFile.getPath() + "/" + tmpFile.getName() + ".pdf")) {
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("name", tmpFile.getName());
											map.put("isfolder", true);
											map.put("folder", selectedFolders.get(i).getName());
											map.put("path", tmpFile.getPath());
											folderMaps.add(map);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("name", tmpFile.getName());
									map.put("isfolder", true);
									map.put("folder", selectedFolders.get(i).getName());
									map.put("path", tmpFile.getPath());
									folderMaps.add(map);
								}

							}
						}

					} else {
						// In search mode a document may sit inside a folder, so its stored
						// parentPath is used instead of docsDir.
						if (searchMode) {
							mFolder = new File(selectedFolders.get(i).getParentPath()
									+ selectedFolders.get(i).getName());
						} else {
							mFolder = new File(docsDir + selectedFolders.get(i).getName());
						}
						File[] filesPdf = mFolder.listFiles(filter);
						if (filesPdf != null && filesPdf.length > 0) {
							File chaoWaiFile = new File(mFolder.getPath()+"/"+mFolder.getName()+ ".pdf");

							try {
								if (FileSizeUtils.getFileSize(chaoWaiFile) == 0 || !FileSizeUtils.isValidPdf(mFolder.getPath() + "/" + mFolder.getName() + ".pdf")) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("name", mFolder.getName());
									map.put("isfolder", false);
									map.put("path", mFolder.getPath());
									folderMaps.add(map);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("name", mFolder.getName());
							map.put("isfolder", false);
							map.put("path", mFolder.getPath());
							folderMaps.add(map);
						}
					}

				}
				if (folderMaps.size() > 0) {
					startPdfExport();
				}else {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}

			} else {
				for (int i = 0; i < selectedFolders.size(); i++) {
					File mFolder;
					if (selectedFolders.get(i).isFolder()) {
						File tmpFolder = new File(foldersDir+ selectedFolders.get(i).getName());
						File[] filesList = tmpFolder.listFiles();
						if (filesList != null) {
							for (File tmpFile : filesList) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("name", tmpFile.getName());
								map.put("isfolder", true);
								map.put("folder", selectedFolders.get(i).getName());
								map.put("path", tmpFile.getPath());
								folderMaps.add(map);
							}
						}
					} else {
						if (searchMode) {
							mFolder = new File(selectedFolders.get(i).getParentPath()
									+ selectedFolders.get(i).getName());
						} else {
							mFolder = new File(docsDir + selectedFolders.get(i).getName());
						}
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("isfolder", false);
						map.put("name", mFolder.getName());
						map.put("path", mFolder.getPath());
						folderMaps.add(map);
					}
				}
				if (folderMaps.size() > 0) {
					startPdfExport();
				}

			}

		} else if (taskType == 2) {
			if (exportMode == 0) {
				Message message = new Message();
				message.what = 33;
				handler.sendMessage(message);
			} else {
				startJpegExport();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.activities.add(this);
		context = this;
		app = MyApplication.from(context);
		instance = this;
		bitmapHolder = BitmapHolder.getInstance();
		app.setTablet(isTablet());
		bitmapHolder = BitmapHolder.getInstance();

		// Phones are locked to portrait; tablets rotate, and onConfigurationChanged reflows their
		// grid.
		if (!app.isTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_main);

		DisplayMetrics dm = new DisplayMetrics();
		instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		app.setScreenDensity(densityDpi);

		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();

		DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm1);
		app.setScreenWidth(dm1.widthPixels);
		app.setScreenHeight(dm1.heightPixels);

		selectedFolders = new ArrayList<FileItem>();

		folders = new ArrayList<FileItem>();

		prefs = getSharedPreferences("SimpleScannerPro", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// Read before the increment below, so the first launch sees 0.
		launchTimes = prefs.getInt("times", 0);

		prefsEditor.putBoolean("savephoto_ads_1", false);
		prefsEditor.putBoolean("savephoto_ads_2", false);
		prefsEditor.putBoolean("savephoto_ads_3", false);
		prefsEditor.putBoolean("savephoto_ads_4", false);
		prefsEditor.putBoolean("savephoto_ads_5", false);
		prefsEditor.commit();

		remindLaterClicked = prefs.getBoolean("ISCLICKREMINDERMELATER", false);
		inAndOutTimes = prefs.getInt("INANDOUTTIMES", 1);
		notNowTimes = prefs.getInt("reset_nitnow1.3.1", 1);
		newUserNotNow = prefs.getBoolean("newuser_isnotnow", false);
		initDeviceInfo();
		// First launch stamps time and enables the storage migration. Later launches stamp time
		// only when neither time nor ratetime was stored.
		if (launchTimes == 0) {
			prefsEditor.putLong("time", System.currentTimeMillis());
			prefsEditor.putBoolean("isUpdate3", true);
			prefsEditor.commit();

		} else if (prefs.getLong("time", 0) == 0
				&& prefs.getInt("ratetime", 0) == 0) {
			prefsEditor.putLong("time", System.currentTimeMillis());
			prefsEditor.commit();
		}

		prefsEditor.putInt("times", launchTimes + 1);
		prefsEditor.commit();
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// screen diagonal in inches
		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm2);
		// Width and height in inches from the per-axis dpi. For 1080 by 2340 pixels at 420 dpi
		// that is about 2.57 and 5.57, a diagonal near 6.1, below 8.2, so the screen counts as
		// small.
		double x = Math.pow(dm2.widthPixels / dm2.xdpi, 2);
		double y = Math.pow(dm2.heightPixels / dm2.ydpi, 2);
		double diagonalPixels = Math.sqrt(x + y);
		if (diagonalPixels < 8.2) {
			ScreenConfig.isSmallScreen = true;
		} else {
			ScreenConfig.isSmallScreen = false;
		}
		if (launchTimes == 0) {
			prefsEditor.putInt("newUser_1.2.12", 1);
			prefsEditor.putInt("newUser_1.2.1", 1);

			prefsEditor.commit();
			if (app.isTablet()) {
				FlurryAgent.logEvent("6_UserDoc_1.2.3_PAD");
			} else {
				FlurryAgent.logEvent("6_UserDoc_1.2.3");
			}
			Locale locale = Locale.getDefault();
			String country = locale.getCountry();

			for (int i = 0; i < countryCodes.length; i++) {
				if (country.equals(countryCodes[i])) {

					// (int)(Math.random() * 1.0) is 0 for every value Math.random returns, so each
					// listed country sets the flag.
					int random = (int) (Math.random() * 1.0);
					if (random == 0) {
						prefsEditor.putInt("isScanner_1.3.7", 1);
						prefsEditor.commit();
					}
				}
			}

		}

		// Free limits: new users get max pages 1 and flagged users page step 2, in both cases only
		// while app.isReady() is false.
		if (prefs.getInt("newUser_1.2.1", -1) == 1 && !app.isReady()) {
			app.setMaxPages(1);
		}

		if (prefs.getInt("isScanner_1.3.7", -1) == 1 && !app.isReady()) {
			app.setPageStep(2);
		}

		upgradeButton = (ImageView) findViewById(R.id.main_upgradepro);
		upgradeButton.setOnClickListener(new UpgradeClickListener(this));

		progressBar = (ProgressBar) findViewById(R.id.mian_progreebar);

		appNameText = (TextView) findViewById(R.id.main_appname_textview);
		searchIcon = (ImageView) findViewById(R.id.main_imagesearch);
		searchIcon.setOnClickListener(new SearchClickListener(this));
		inflater = LayoutInflater.from(context);

		listContainer = (LinearLayout) findViewById(R.id.main_linear);

		searchEdit = (EditText) findViewById(R.id.search_text);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		adsLayout = (RelativeLayout) findViewById(R.id.main_relativelayout_ads);
		// Banner ads appear only under the max-pages limit and from the second launch on, since
		// times was already incremented above.
		if (app.getMaxPages() == 1 && prefs.getInt("times", 0) >= 2) {

			AdManager.showBanner(instance, adsLayout, app, 0);
		}

		selectCountView = (TextView) findViewById(R.id.selecttext);
		clearSearchButton = (ImageView) findViewById(R.id.search_text_delete);
		// These controls share clickListener, which is created at field initialization with this
		// activity.
		clearSearchButton.setOnClickListener(clickListener);
		selectCountText = (TextView) findViewById(R.id.main_selecttextview);
		selectAllButton = (RadioButton) findViewById(R.id.main_selectall);
		selectAllButton.setOnClickListener(clickListener);
		searchBar = (RelativeLayout) findViewById(R.id.search_relative);
		backButton = (ImageView) findViewById(R.id.mainback);
		backButton.setOnClickListener(clickListener);
		cameraButton = (ImageView) findViewById(R.id.main_camera);
		cameraButton.setOnClickListener(clickListener);
		moreButton = (ImageView) findViewById(R.id.main_more);
		moreButton.setOnClickListener(clickListener);
		galleryButton = (ImageView) findViewById(R.id.main_gallery);
		galleryButton.setOnClickListener(clickListener);
		selectBar = (LinearLayout) findViewById(R.id.main_onlongclick_layout);
		shareLayout = (LinearLayout) findViewById(R.id.main_sharelayout);
		mergeLayout = (LinearLayout) findViewById(R.id.main_mergelayout);
		mergeText = (TextView) findViewById(R.id.main_merge_textview);
		mergeIcon = (ImageView) findViewById(R.id.main_merge_iamgeview);
		uploadLayout = (LinearLayout) findViewById(R.id.main_uploadlayout);
		deleteLayout = (LinearLayout) findViewById(R.id.main_deletelayout);
		moreLayout = (LinearLayout) findViewById(R.id.main_morelayout);
		selectBar.setVisibility(View.GONE);
		shareLayout.setOnClickListener(clickListener);
		mergeLayout.setOnClickListener(clickListener);
		uploadLayout.setOnClickListener(clickListener);
		deleteLayout.setOnClickListener(clickListener);
		moreLayout.setOnClickListener(clickListener);

		// Long-press handlers on the action bar are set only on tablets.
		if (app.isTablet()) {
			shareLayout.setOnLongClickListener(new ShareLongClickListener(this));
			mergeLayout.setOnLongClickListener(new MergeLongClickListener(this));
			uploadLayout.setOnLongClickListener(new UploadLongClickListener(
					this));
			deleteLayout.setOnLongClickListener(new DeleteLongClickListener(
					this));
			moreLayout.setOnLongClickListener(new MoreLongClickListener(this));
		}

		app.setSendLog(false);

		// Counters advanced on each creation after the user chose remind-me-later or not-now;
		// notNowTimes feeds the rate gate in loadFolders.
		if (remindLaterClicked) {
			prefsEditor.putInt("INANDOUTTIMES", inAndOutTimes + 1);
			prefsEditor.commit();
		}

		if (newUserNotNow) {
			prefsEditor.putInt("reset_nitnow1.3.1", notNowTimes + 1);
			prefsEditor.commit();
		}
		// runtime permissions are needed from Android 6.0 on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// All three permissions must already be granted. Otherwise the request is made, and
			// loading waits until onRequestPermissionsResult sets the flag.
			if (ContextCompat.checkSelfPermission(instance,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(instance,
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(instance, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				permissionsGranted = true;

			} else {
				requestStoragePermissions();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		switch (prefs.getInt("login", 0)) {
		case 1:
			FlurryAgent.logEvent("5_A");
			break;
		case 2:
			FlurryAgent.logEvent("5_B");
			break;
		case 4:
			FlurryAgent.logEvent("5_C");
			break;

		case 6:
			FlurryAgent.logEvent("5_D");
			break;
		case 11:
			FlurryAgent.logEvent("5_E");
			break;
		case 21:
			FlurryAgent.logEvent("5_F");
			break;
		case 51:
			FlurryAgent.logEvent("5_G");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAds();
		if (OpenCVLoader.initDebug()) {
			loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (permissionsGranted) {
				loadFolders();
			}
		} else {
			loadFolders();
		}
	}

	/**
	 * Field initializers run before onCreate, so these listener objects exist before any view is
	 * looked up.
	 */
	View.OnClickListener clickListener = new MainClickListener(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new ShareMessageHandler(this);

	private BaseLoaderCallback loaderCallback = new OpenCvLoaderCallback(this, this);

	/**
	 * Counts selected documents and notes whether any folder is selected, keeping the fields
	 * showMoreMenu reads. Merge is enabled only for two or more documents with no folder; on
	 * phones the label colour follows that state.
	 */
	public void updateMergeButton() {

		selectedFileCount = 0;
		selectedHasFolder = false;
		for (FileItem fileItem : selectedFolders) {
			if (fileItem.isFolder()) {
				selectedHasFolder = true;
			} else {
				selectedFileCount++;
			}
		}

		if (selectedFileCount > 1 && !selectedHasFolder) {
			mergeLayout.setEnabled(true);
			mergeIcon.setImageResource(R.drawable.ic_action_merge);
			if (!app.isTablet()) {
				mergeText.setTextColor(ContextCompat.getColor(context, R.color.white));
			}
		} else {
			mergeLayout.setEnabled(false);
			mergeIcon.setImageResource(R.drawable.ic_action_merge_sel);
			if (!app.isTablet()) {
				mergeText.setTextColor(ContextCompat.getColor(context, R.color.light));
			}
		}
	}

	/**
	 * Derived from the selection by updateMergeButton and stale until it runs again.
	 */
	boolean selectedHasFolder = false;
	private int selectedFileCount = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.clearBitmapCache();
		app.clearReusableBitmaps();
		bitmapHolder.recycle();
		prefsEditor.putInt("folder_id", 0);
		prefsEditor.commit();
		if (database != null) {
			database.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("TAG", "onkey");
			if (moveMode) {
				moveMode = false;
				clearSelectionUiMove();
			} else {
				if (selectMode) {
					clearSelectionUi();
				} else {
					if (searchMode) {

						exitSearchMode();

					} else {

						prefsEditor.putInt("folder_id", 0);
						prefsEditor.commit();
						app.clearBitmapCache();

						Intent intent = new Intent();
						intent.setAction("ExitLogin");
						sendBroadcast(intent);
						app.finishAllActivities();
						finish();

					}
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
