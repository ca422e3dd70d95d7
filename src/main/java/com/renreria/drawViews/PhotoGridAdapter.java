/*
 * Supplies grid cells for a photo list, each with a selectable thumbnail and its 1-based page
 * number, sized from the screen width and loaded from the app bitmap cache or decoded in the
 * background. movePhoto reorders the shared photos list and records the moved slot, and getView
 * hides that slot until setShowMovedItem(true), so a dragged image can stand in for it. evictCache
 * drops the plain-path cache entry of each photo.
 */
package com.renreria.drawViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.ImageLoadTask;
import com.data.model.PhotoItem;
import com.easyinc.scanner.R;
import com.renreria.tinyscanfree.MyApplication;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	Context context;
	public List<PhotoItem> photos;
	int columnCount;
	int rowCount;
	MyApplication app;
	/**
	 * hasMoved, showMovedItem and movedPosition together decide which cell getView hides during a
	 * drag.
	 */
	private boolean hasMoved = false;
	private boolean showMovedItem = false;
	private int movedPosition;
	
	PhotoGridAdapter self = this;
	public boolean editMode = false;
	public boolean editModeLocked = false;
	public Handler handler = null;
	
	public PhotoGridAdapter (Context context, List<PhotoItem> photos,
			int columnCount, int rowCount) {
		this.context = context;
		this.photos = photos;
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		this.app = MyApplication.from(context);
	}
	
	private int dpToPx(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 60 dp at density
		// 2.0 gives 120.
		return (int) (this.context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}
	
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// convertView is ignored and a new view is inflated on every call, so nothing carries over
		// from a recycled cell.
		View v = inflater.inflate(R.layout.griditem2, null);
		// mark position in grid with a tag representing the index
		v.setTag(position);
		
		// add visual updates based on whether or not the photo is checked/toggled
		final CheckBox checkbox = (CheckBox) v.findViewById(R.id.listphoto_checkbox);
		// Taps go to the photo's listener, which flips the model; the checkbox only mirrors
		// isSelected().
		checkbox.setClickable(false);		
		if(photos.get(position).isSelected()){
			checkbox.setChecked(true);
		} else {
			checkbox.setChecked(false);
		}
		
		// sizing calculations
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(app.getScreenWidth() - dpToPx(60))/3, 
				(int) (((app.getScreenWidth() - dpToPx(60))/3) * 1.3));
		RelativeLayout relative = (RelativeLayout) v
				.findViewById(R.id.drag_gridview_relativelayout);
		// Three columns share the width minus 60 dp, and the height is 1.3 times the width; for
		// example, at 1080 px and density 3 that is (1080 - 180) / 3 = 300 by 390 pixels.
		relative.setLayoutParams(params);
		final String path = (photos.get(position)).getPath();
		
		ImageView photo = (ImageView)v.findViewById(R.id.listphoto_photo);
		photo.setOnClickListener(new CheckBoxClickListener(this, checkbox, position));
		TextView pos = (TextView)v.findViewById(R.id.listphoto_text);
		pos.setText(""+(position+1));
		
		//Show a placeholder until the image is loaded
		photo.setImageResource(R.drawable.ic_logo);
		
		//Checking to see if the specified image is cached
		if(app.getCachedBitmap(path) != null) {
			loadFromCache(photo, path);
		}else {
			loadImageAsync(path, photo, path);
		}

		// Hides only the cell at the last move target, and only after a move while showMovedItem
		// is false.
		if(hasMoved && position == movedPosition && !showMovedItem) {
			v.setVisibility(View.INVISIBLE);
		}
		return v;
	}
		
	/**
	 * Removes only plain-path keys; the 'photolist' and 'main' entries stay cached.
	 */
	public void evictCache() {
		for(PhotoItem photo : photos) {
			if(app.getCachedBitmap(photo.getPath()) != null)
				app.getBitmapCache().remove(photo.getPath());
		}
	}
	
	public void movePhoto(int start, int target) {
		app.setOrderChanged(true);
		this.movedPosition = target;
		PhotoItem startPhoto = photos.get(start);
		// Inserting before removing: for start 1 and target 3 in [A,B,C,D,E], B is added at index
		// 4 to give [A,B,C,D,B,E], then index 1 is removed to give [A,C,D,B,E]; moving backwards
		// inserts at target, which shifts the original to start + 1.
		if(start < target) {
			photos.add(target+1, startPhoto);
			photos.remove(start);
		}else {
			photos.add(target, startPhoto);
			photos.remove(start + 1);
		}
		hasMoved = true;
		notifyDataSetChanged();
	}
	
	public void loadFromCache(ImageView iv, String key) {
		BitmapDrawable drawable = app.getCachedBitmap(key);
		iv.setImageDrawable(drawable);
	}
	
	public void loadImageAsync(String path, ImageView iv, String key) {
		File f = new File(path);
		// A missing file leaves the ic_logo placeholder that getView already set.
		if(!f.exists()) return;
		
		// A new task is started only when cancelPotentialWork returns true; otherwise nothing more
		// happens here.
		if (ImageLoadTask.cancelPotentialWork(path, iv)) {
            final ImageLoadTask task = new ImageLoadTask(context, iv, key);
            if(editMode && !editModeLocked) {
            	task.rotate = true;
            }
            Resources res = context.getResources();
            Bitmap bmp = BitmapUtils.decodeSampledResource(res, R.drawable.white, 200, 240);
            ImageLoadTask.AsyncDrawable drawable = new ImageLoadTask.AsyncDrawable(res, bmp, task);
            iv.setImageDrawable(drawable);
            task.execute(new String[] { path });
        }
	}

	public void setShowMovedItem(boolean showMovedItem) {
		this.showMovedItem = showMovedItem;
	}

}
