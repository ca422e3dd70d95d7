/*
 * Image-loader callback that dims each loaded image by multiplying its drawable with a light grey.
 */
package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ImageTintListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final LocalAlbumDetailActivity activity;
	ImageTintListener(LocalAlbumDetailActivity activity)
	{
		this.activity=activity;
	}
  @Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      // Empty URIs are skipped. Multiplying by 238/255 scales each channel to about 93%, so white
      // 255 becomes 238. The view is cast to ImageView, and any failure is printed rather than
      // rethrown.
      if(!TextUtils.isEmpty(imageUri)){
                  try {
          	((ImageView) view).getDrawable()
                      .setColorFilter(
                    		  Color.argb(255, 238, 238, 238),
                              PorterDuff.Mode.MULTIPLY);}
                  catch (Exception e) {
    				e.printStackTrace();
    			}
          }
      }
        }
