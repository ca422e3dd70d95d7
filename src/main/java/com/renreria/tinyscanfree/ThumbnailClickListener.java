package com.renreria.tinyscanfree;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.AppUtils;
import com.obrevio.tools.RecyclingBitmapDrawable;
import com.easyinc.scanner.R;

import java.io.File;

// 点击缩略图可以预览照片
class ThumbnailClickListener implements View.OnClickListener {
	/**
	 * Reaches the camera activity through the handler that created this listener in message 101.
	 */
	final CameraHandler handler;
	ThumbnailClickListener(CameraHandler cameraHandler)
	{
		handler=cameraHandler;
	}
	@Override
	public void onClick(View view) {
		// Taps are ignored while isLocked is set.
		if (!handler.camera.isLocked) {
			// The tag holds the savedPaths index set when the thumbnail was added. Tapping a
			// different thumbnail moves the red highlight to it and records its index and view as
			// the selection.
			if (handler.camera.selectedThumb.getTag() != view.getTag()) {
				view.setBackgroundResource(R.drawable.bgred);
				handler.camera.selectedThumb.setBackgroundResource(R.drawable.bg);

				handler.camera.selectedThumbIndex = (Integer) view.getTag();
				handler.camera.selectedThumb = (ImageView) view;
				// The path's cached drawable is reused when present; otherwise the file is decoded
				// at 600 x 800 and cached. On Honeycomb and later this gives a plain
				// BitmapDrawable, on older versions a RecyclingBitmapDrawable.
				BitmapDrawable bitD = handler.camera.app
						.getCachedBitmap(handler.camera.savedPaths
								.get((Integer) view.getTag()));

				if (null == bitD) {
					if (new File(handler.camera.savedPaths
							.get((Integer) view.getTag())).exists()) {
						Bitmap bit = BitmapUtils
								.decodeSampledFile(
										handler.camera.savedPaths
												.get((Integer) view.getTag()),
										600, 800);

						if (AppUtils.isHoneycombOrLater()) {
							bitD = new BitmapDrawable(
									handler.camera.context.getResources(), bit);
						} else {
							bitD = new RecyclingBitmapDrawable(
									handler.camera.context.getResources(), bit);
						}
						handler.camera.app
								.cacheBitmap(handler.camera.savedPaths
										.get((Integer) view.getTag()),
										bitD);
					}
				}
				// If the file is missing, bitD stays null and the preview image is cleared.
				handler.camera.previewImage.setImageDrawable(bitD);
			}
		}
	}
}
