/*
 * Builds the pages of a photo pager, one zoomable image per PhotoItem. Each page first asks the
 * application's bitmap cache for the photo's path. On a miss it decodes a downsampled copy from
 * disk, optionally rotates it, wraps it in a drawable and caches it under the same path. The page
 * on screen is handed to MyViewPager through setPrimaryItem, and pages are removed from the
 * container when the pager destroys them.
 */
package com.renreria.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrevio.tools.AppUtils;
import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;
import com.data.model.PhotoItem;
import com.easyinc.scanner.R;
import com.renreria.tinyscanfree.MyApplication;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter
{	
	MyApplication app;
	Context context;
	public List<PhotoItem> photos;
	/**
	 * Read only while a page is built, so changing it affects pages created afterwards, not ones
	 * already shown.
	 */
	public boolean rotate = false;
	
	public PhotoPagerAdapter(Context context,List<PhotoItem> photos)
	{
		this.context = context;
		this.photos = photos;
		app = MyApplication.from(context);
	}
	
	@SuppressLint("InflateParams")
	public View createItemView(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.myviewpager_item_photo, null);
        // A null entry still gets an empty page added to the container, so the page count stays in
        // step with the list.
        if (photos.get(position)!=null) 
        {
        	view.setTag(photos.get(position));
        	
            ImageViewTouch photo = (ImageViewTouch)view.findViewById(R.id.photo);
            photo.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            photo.setBackgroundResource(R.drawable.white);
            BitmapDrawable bm = app.getCachedBitmap(photos.get(position).getPath());
            
            if (bm == null) 
            {
            	File file =new File(photos.get(position).getPath());
        		if(file.exists())
        		{
        			// Asks BitmapUtils for a sampled decode with 300 and 400 as the requested
        			// size, instead of loading the file at full size.
        			Bitmap bitmap = BitmapUtils.decodeSampledFile(photos.get(position).getPath(),300,400);
        			if (rotate && bitmap != null)
					{
						if (app.isTablet())
						{
							if (app.isRotationFlipped())
							{
								Matrix matrix = new Matrix();
								// With the rotation flipped, steps 1 and 3 turn a further 180
								// degrees: steps 1 gives -270 instead of -90. Steps 0 and 2 give 0
								// and -180, as in the unflipped branch.
								if (app.getRotationSteps() != 1 && app.getRotationSteps() != 3)
								{
									matrix.postRotate(-app.getRotationSteps()*90);
								}else
								{
									matrix.postRotate(-app.getRotationSteps()*90-180);
								}
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
										matrix, true);
							}else
							{
								Matrix matrix = new Matrix();
								matrix.postRotate(-app.getRotationSteps()*90);
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
										matrix, true);
							}
						}else
						{
							// On phones only a bitmap wider than it is tall is rotated.
							if(bitmap!=null && bitmap.getWidth() > bitmap.getHeight())
							{
								Matrix matrix = new Matrix();
								matrix.postRotate(app.getRotationSteps());
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
										matrix, true);
							}
						}
					}
        			if(bitmap == null)
        			{
        				// A file that cannot be decoded leaves bm null too, like a missing one.
        			}else if(AppUtils.isHoneycombOrLater())
  					{
        				// Honeycomb or later wraps the bitmap in a plain BitmapDrawable; older
        				// releases get a RecyclingBitmapDrawable.
        				bm = new BitmapDrawable(context.getResources(), bitmap);
  					}else
  					{
  						bm = new RecyclingBitmapDrawable(context.getResources(), bitmap);
  					}
              		app.cacheBitmap(photos.get(position).getPath(),bm);
        		}
			}
            // Reached with bm null when the file is missing or cannot be decoded, so the page then
            // shows only the white background.
            photo.setImageDrawable(bm, photo.getDisplayMatrix(), -1, -1);
        }
        
        // instantiateItem must add the page to the container itself; destroyItem later removes the
        // same view.
        container.addView(view);
        return view;
    }
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createItemView(container, position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// MyViewPager asks the image of the page on screen whether it can still scroll before it
		// swipes to the next page.
		((MyViewPager) container).setImage((ImageViewTouch) ((View) object).findViewById(R.id.photo));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so comparing identity is
		// enough.
		return view ==object;
	}
}
