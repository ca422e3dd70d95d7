/*
 * Backs the page list of the photo editing activity: each row shows a small landscape or portrait
 * preview, a selection background, and delete and move controls for the tapped row. Rows pass
 * clicks to PhotoItemClickListener and DeleteClickListener, which change photoList and call back
 * into the activity. movePhoto reorders pages during a drag, and renumberPhotos renames each page
 * file to its index and moves its cached bitmaps to the new path.
 */
package com.renreria.drawViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;
import com.data.model.PhotoItem;
import com.easyinc.scanner.R;
import com.renreria.tinyscanfree.Activity_EditPhoto;
import com.renreria.tinyscanfree.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoListAdapter extends BaseAdapter {
	ArrayList<PhotoItem> photoList;
	Context context;
	Activity_EditPhoto activity;
	private boolean hasMoved = false;
	private boolean showMovedItem = false;
	private int movedPosition;
	private LayoutInflater inflater;
	MyApplication app;
	private String saveDir;
	/**
	 * One map per page, filled by renumberPhotos and indexed like photoList, holding the page's
	 * 'path' and 'photopath' cached drawables.
	 */
	private ArrayList<HashMap<String, Object>> thumbnailData; 

	public PhotoListAdapter(Activity_EditPhoto activity, Context context,
			ArrayList<PhotoItem> photoList, String dir) {
		this.context = context;
		this.photoList = photoList;
		this.activity = activity;
		this.saveDir = dir;
		this.inflater = LayoutInflater.from(context);
		this.app = MyApplication.from(context);
		thumbnailData = new ArrayList<HashMap<String,Object>>();
	}
	
	/**
	 * Works in three passes so that no rename lands on another page's current name: save the
	 * cached drawables, move every file to path + '.temp', then rename each temp file into saveDir
	 * with its new index.
	 */
	public void renumberPhotos() {
		this.thumbnailData.clear();
		String name = app.getScanName();
		//save cached bitmaps for later use
		for(int i=0; i<photoList.size(); i++) {
			BitmapDrawable thumbdraw = app.getCachedBitmap(photoList.get(i).getPath());
			BitmapDrawable photolistdraw = app.getCachedBitmap("photolist" + photoList.get(i).getPath());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("path", thumbdraw); map.put("photopath", photolistdraw);
			this.thumbnailData.add(map);
		}
		for (int i=0; i<photoList.size(); i++) {
			File file = new File(photoList.get(i).getPath());
			//remove bitmap cache
			app.getBitmapCache().remove(photoList.get(i).getPath());
			app.getBitmapCache().remove("photolist"+photoList.get(i).getPath());
			if(i==0) app.getBitmapCache().remove("main" + photoList.get(i).getPath());
			// rename with .temp extension
			file.renameTo(new File(photoList.get(i).getPath() + ".temp"));
		}
		app.clearReusableBitmaps();
		int i = 0, position = 0;
		for (i=0; i<photoList.size(); i++) {
			File file = new File (photoList.get(i).getPath() + ".temp");
			String number;
			// Pads the index to three digits: 7 becomes 007, 42 becomes 042 and 123 stays 123.
			if (i < 10) {
				number = "00"+i;
			} else if (i < 100) {
				number = "0"+i;
			} else {
				number = ""+i;
			}
			// Needs a temp file name of at least 15 characters; it keeps those 15 and appends the
			// padded number.
			String filename = file.getName().substring(0, 15) +number+ ".jpg";
			File newfile = new File(saveDir+"/"+filename);
			file.renameTo(newfile);
			// Compared before setPath; position stays 0 if no old path equals the scan name.
			if (name.equals(photoList.get(i).getPath())) {
				position = i;
			}
			photoList.get(i).setPath(newfile.getPath());
			//re-cache bitmaps
			app.cacheBitmap(photoList.get(i).getPath(), (BitmapDrawable)this.thumbnailData.get(i).get("path"));
			app.cacheBitmap("photolist"+photoList.get(i).getPath(), (BitmapDrawable)this.thumbnailData.get(i).get("photopath"));
			// Only index 0 gets a 'main' entry, reusing the plain thumbnail, which matches the
			// removal in the second pass.
			if(i == 0) {
				app.cacheBitmap("main" + photoList.get(i).getPath(), (BitmapDrawable)this.thumbnailData.get(i).get("path"));
			}
		}
		notifyDataSetChanged();
		this.activity.onPagesRenumbered(position);
	}

	/**
	 * Inserting and then removing lands the item at target in both directions; for example, start
	 * 3 and target 1 in [A,B,C,D,E] gives [A,D,B,C,D,E] and then [A,D,B,C,E].
	 */
	public void movePhoto(int start, int target) {
		this.movedPosition = target;
		PhotoItem startPhoto = photoList.get(start);
		if (start < target) {
			photoList.add(target+1, startPhoto);
			photoList.remove(start);
		} else {
			photoList.add(target, startPhoto);
			photoList.remove(start+1);
		}
		hasMoved = true;
		notifyDataSetChanged();
	}

	public void setShowMovedItem(boolean showMovedItem) {
		this.showMovedItem = showMovedItem;
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem; the listeners in this package read photoList
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and view are created on every call, and the holder is never stored for
		// reuse.
		PhotoItemHolder holder = new PhotoItemHolder();
		convertView = inflater.inflate(R.layout.photo_item, null);
		
		holder.deleteButton = (ImageView) convertView
				.findViewById(R.id.photo_item_delete);
		holder.container = (RelativeLayout) convertView.findViewById(R.id.photo_item_rl);
		holder.selectionBackground = (RelativeLayout) convertView.findViewById(R.id.photo_item_rl2);
		holder.moveButton = (ImageView) convertView.findViewById(R.id.photo_item_move);
		holder.landscapeImage = (ImageView)convertView.findViewById(R.id.photo_item_photo);
		holder.portraitImage = (ImageView)convertView.findViewById(R.id.photo_item_photo2);
		
		convertView.setTag(position);
		
		PhotoItem item = photoList.get(position);
		final String filePath = item.getPath();
		
		// Key for the 100x100-sampled previews, which ConfirmDeleteListener clears and
		// renumberPhotos restores.
		final String previewPath = "photolist"+filePath;
		
		if (item.isShowingControls()) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.moveButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.INVISIBLE);
			holder.moveButton.setVisibility(View.INVISIBLE);
		}
		BitmapDrawable d = app.getCachedBitmap(previewPath);

		// On a cache miss the file is decoded and cached so later calls reuse it; before Honeycomb
		// a RecyclingBitmapDrawable is used.
		if(d == null) {
			Bitmap bitmap = BitmapUtils.decodeSampledFile(filePath, 100, 100);
			if (AppUtils.isHoneycombOrLater()) {
				d = new BitmapDrawable(context.getResources(), bitmap);
			} else {
				d = new RecyclingBitmapDrawable(context.getResources(), bitmap);
			}
			app.cacheBitmap(previewPath, d);
		}
		
		// Bitmaps wider than they are tall go in the landscape view and square ones count as
		// portrait; only one of the two views is visible.
		if(d.getBitmap().getWidth() > d.getBitmap().getHeight()) {
			holder.landscapeImage.setImageDrawable(d);
			holder.landscapeImage.setVisibility(View.VISIBLE);
			holder.portraitImage.setVisibility(View.GONE);
		}else {
			holder.portraitImage.setImageDrawable(d);
			holder.portraitImage.setVisibility(View.VISIBLE);
			holder.landscapeImage.setVisibility(View.GONE);
		}
		
		if (item.isSelected()) {
			holder.selectionBackground.setBackgroundColor(Color.rgb(36, 196, 164));
		} else {
			holder.selectionBackground.setBackgroundResource(R.drawable.drag_click_selector);
		}
		holder.container.setOnClickListener(new PhotoItemClickListener(this, position));
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
		
		// Same hiding rule as the grid: the last move target stays invisible until
		// setShowMovedItem(true).
		if(hasMoved && position == movedPosition && !showMovedItem) {
			convertView.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	public final class PhotoItemHolder {
		public ImageView deleteButton;
		public RelativeLayout container;
		public RelativeLayout selectionBackground;
		public ImageView moveButton;
		public ImageView landscapeImage;
		public ImageView portraitImage;
	}

}
