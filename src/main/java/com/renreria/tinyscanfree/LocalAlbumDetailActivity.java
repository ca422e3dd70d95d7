/*
 * Shows one album folder's images in a grid with checkboxes and keeps the checked images in the
 * list returned by AlbumManager.getSelectedImages(). The import button sends one selected image to
 * detection, or several to batch processing or another screen, depending on a preference. onCreate
 * finishes at once when AlbumManager has not finished loading. Otherwise it sizes the grid, starts
 * LoadListTask for the folder named in the "local_folder_name" extra, picks up the selection list
 * and clears AlbumManager's changed flag.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easyinc.scanner.R;
import com.example.localalbum.common.AlbumManager;
import com.example.localalbum.common.AlbumManager.AlbumImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.RotatingImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片详情列表
 */
public class LocalAlbumDetailActivity extends AlbumLocalBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	Context context;
	GridView imageGrid;
	private MyApplication app;
	TextView titleView;
	List<AlbumImage> images = null;
	RadioButton saveButton;
	/**
	 * Captured when the activity object is built, before onCreate runs.
	 */
	AlbumManager albumManager = AlbumManager.getInstance();
	private SharedPreferences prefs;
	private LocalAlbumDetailActivity self;
	private View titleBar;
	String folderName;
	/**
	 * Assigned near the end of onCreate; getView and updateSelection both read it.
	 */
	List<AlbumImage> selectedImages;
	/**
	 * Passed to every thumbnail load that getView starts.
	 */
	SimpleImageLoadingListener loadingListener = new ImageTintListener(this);

	public class ImageAdapter extends BaseAdapter {

		List<AlbumImage> images;

		/**
		 * Uses the same display options as the album folder rows: memory cache only, one
		 * placeholder drawable, RGB_565 and the application's thumbnail width.
		 */
		public ImageAdapter(Context context, List<AlbumImage> list) {
			this.images = list;
			displayOptions = new RotatingImageLoader.SizedOptions(new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(false)
					.showImageForEmptyUri(R.drawable.beijing).showImageOnFail(R.drawable.beijing)
					.showImageOnLoading(R.drawable.beijing).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).build(),
					new ImageSize(((MyApplication) context
							.getApplicationContext()).getThumbnailWidth(), 0));
		}

		RotatingImageLoader.SizedOptions displayOptions;

		public AlbumImage getImage(int index) {
			return images.get(index);
		}

		@Override
		public int getCount() {
			return images.size();

		}

		@Override
		public Object getItem(int location) {
			return getImage(location);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ImageViewHolder holder = null;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ImageViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.simple_list_item, null);
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				// Every checkbox reports to the activity's onCheckedChanged, which forwards to
				// updateSelection.
				holder.checkBox
						.setOnCheckedChangeListener(LocalAlbumDetailActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}
			AlbumImage ai = images.get(position);
			RotatingImageLoader.displayImage(ai.getDisplayUri(),
					new ImageViewAware(holder.thumb),
					displayOptions, loadingListener, null, ai.getRotation());

			// The tag must be set before setChecked, because setChecked can fire the listener, and
			// updateSelection reads the image from the tag. In the other order, a recycled row
			// would add or remove the image it showed before.
			holder.checkBox.setTag(ai);
			// Rebinding is harmless, because updateSelection adds an image only when it is absent
			// and removes it only when it is present.
			holder.checkBox.setChecked(selectedImages.contains(ai));
			holder.thumb.setOnClickListener(new CheckToggleListener(this,
					holder));
			return convertView;
		}

		class ImageViewHolder {
			ImageView thumb;
			CheckBox checkBox;

			private ImageViewHolder() {
			}

		}
	}

	/**
	 * The add and remove steps are guarded by contains, so repeated events never duplicate an
	 * entry. The label count is the local list size plus AlbumManager's selected count; for
	 * example, 2 and 1 give "(3)" after the import text and enable the button. A count of 0 shows
	 * "(0)", uses the light color and disables the button.
	 */
	public void updateSelection(CompoundButton buttonView, boolean isChecked) {
		int count = 0;
		if (!isChecked) {
			if (selectedImages.contains(buttonView.getTag())) {
				selectedImages.remove(buttonView.getTag());
			}
		} else {
			if (!selectedImages.contains(buttonView.getTag())) {
				selectedImages.add((AlbumImage) buttonView.getTag());
			}
		}
		count = selectedImages.size()
				+ AlbumManager.getInstance().getSelectedCount();
		if (count > 0) {
			saveButton.setText(getResources().getString(R.string.import1) + "("
					+ count + ")");
			saveButton.setTextColor(ContextCompat.getColor(context,
					R.color.dragclick));
			saveButton.setEnabled(true);
		} else {
			saveButton.setText(getResources().getString(R.string.import1)
					+ "(0)");
			saveButton.setTextColor(ContextCompat.getColor(context,
					R.color.light));
			saveButton.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updateSelection(buttonView, isChecked);
	}

	/**
	 * Save marks AlbumManager as changed before checking the selection. With one image, it sets
	 * the application's URI and path and starts detection while this screen stays open. With
	 * several, it sets premium, stores the paths in selection order (3 images give 3 page names),
	 * opens batch processing or ExcessiveActivity according to "setting_bacth_borderdete" (default
	 * true), then finishes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_back:
			finish();
			break;

		case R.id.albumsave_button:
			AlbumManager.getInstance().setChanged(true);
			if (AlbumManager.getInstance().hasSelectedImages()) {
				List<AlbumImage> source = AlbumManager.getInstance()
						.getSelectedImages();
				if (source != null && source.size() > 0) {
					if (source.size() == 1) {
						String str = source.get(0).getPath();
						Log.e("path", str);
						app.setImageUri(Uri.parse(source.get(0).getUri()));
						app.setImagePath(str);
						app.setFromCamera(false);
						Intent intent = new Intent(LocalAlbumDetailActivity.this, Activity_Detect.class);
						startActivity(intent);
					} else {
						app.setPremium(true);
						ArrayList<String> arl = new ArrayList<String>();
						for (int i = 0; i < source.size(); i++) {
							arl.add(source.get(i).getPath());
						}
						app.setPageNames(arl);
						if (prefs.getBoolean("setting_bacth_borderdete", true)) {// 选择是：批量检测边框
							final Intent intent = new Intent();
							intent.setClass(context,
									Activity_MoreProcess.class);
							startActivity(intent);
							finish();
						} else {
							final Intent intent = new Intent();
							intent.setClass(context, ExcessiveActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called only for configuration changes that the activity handles itself without being
	 * recreated.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a tablet follows the orientation: 3 columns in portrait, 5 in landscape; a phone
		// always uses 3.
		if (app.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
				imageGrid.setNumColumns(3);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
				imageGrid.setNumColumns(5);
			}
		} else {
			imageGrid.setNumColumns(3);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album_detail);
		context = this;
		self = this;
		MyApplication.activities.add(this);

		app = MyApplication.from(context);
		prefs = getSharedPreferences("SimpleScannerPro",
				Context.MODE_PRIVATE);
		// Finishes only when an instance exists but has not loaded; any other state continues
		// setup.
		if (AlbumManager.getInstance() != null
				&& AlbumManager.getInstance().isLoaded() == false) {
			finish();
		} else {
			if (!app.isTablet()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			titleView = (TextView) findViewById(R.id.album_title);
			saveButton = (RadioButton) findViewById(R.id.albumsave_button);
			saveButton.setOnClickListener(this);
			imageGrid = (GridView) findViewById(R.id.gridview);
			titleBar = findViewById(R.id.album_title_bar);
			// The same column rule as onConfigurationChanged, applied to the starting orientation.
			if (app.isTablet()) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
					imageGrid.setNumColumns(3);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
					imageGrid.setNumColumns(5);
				}
			} else {
				imageGrid.setNumColumns(3);
			}
			findViewById(R.id.album_back).setOnClickListener(this);
			Bundle b = getIntent().getExtras();
			folderName = b.getString("local_folder_name");
			Thread thread1 = new Thread(new LoadListTask(this));
			thread1.start();
			selectedImages = albumManager.getSelectedImages();
			// Starts the screen with the changed flag cleared; the import button sets it back to
			// true.
			AlbumManager.getInstance().setChanged(false);
		}

	}

}
