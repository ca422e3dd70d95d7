/*
 * Static helpers for decoding and resizing bitmaps. The decode methods first read only the image
 * bounds, pick an inSampleSize with calculateInSampleSize, then decode again at that reduced size.
 * The scaling methods build a new bitmap through a Matrix, and getImageSize reads the dimensions
 * without decoding pixels.
 */
package com.obrevio.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapUtils {


	/**
	 * Rounds the result of computeSampleSize, which takes reqWidth as the minimum side and
	 * reqHeight as a pixel budget. Up to 8 it becomes the next power of two (3 gives 4, 5 gives
	 * 8); above 8 it becomes the next multiple of 8 (13 gives 16).
	 */
	public static int getPowerOfTwoSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = computeSampleSize(options, reqWidth, reqHeight);

		if (sampleSize <= 8) {
			int powerOfTwo = 1;
			while (powerOfTwo < sampleSize) {
				powerOfTwo <<= 1;
			}
			sampleSize = powerOfTwo;
		} else {
			sampleSize = ((sampleSize + 7) / 8) * 8;
		}
		return sampleSize;
	}

	public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Scales by the width alone once either side reaches 250, keeping the aspect ratio: 500x1000
	 * gets scale 0.5 and becomes 250x500.
	 */
	public static Bitmap shrinkToMaxSize(Bitmap image) {
		final int maxSize = 250;
		int inWidth = image.getWidth();
		int inHeight = image.getHeight();
		if (inWidth >= maxSize || inHeight >= maxSize) {
			float scale = (float) maxSize / inWidth;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			image = Bitmap.createBitmap(image, 0, 0, inWidth, inHeight, matrix, true);
		}
		return image;
	}

	/**
	 * Uses the smaller of the two ratios so the whole image fits inside maxX by maxY: 1000x500
	 * into 400x400 gives 0.4 and 0.8, so scale 0.4 and a 400x200 result.
	 */
	public static Bitmap scaleToFit(Bitmap bmp, int maxX, int maxY) {
		int srcWidth = bmp.getWidth(); // source image width
		int srcHeight = bmp.getHeight(); // source image height

		// resize here
		float dx = (float) maxX / srcWidth;
		float dy = (float) maxY / srcHeight;

		float scale = dx;
		if (dx > dy) {
			scale = dy;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, matrix, true);

		return scaled;
	}

	/**
	 * 对照片进行旋转处理
	 */
	public static Bitmap decodeSampledFileRotated(String pathName, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;//设为false进行位图的解析
		try {
			// A stream that cannot be decoded gives null, which is returned as it is.
			FileInputStream in = new FileInputStream(new File(pathName));
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// A result wider than it is tall is turned 90 degrees counterclockwise, so a non-null
			// result is never wider than tall.
			if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.postRotate(-90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * 读取大图片的方法，不会直接解码原始图像进行显示
	 * @param pathName 照片的路径
	 * @param reqWidth 请求的宽度
	 * @param reqHeight 请求的高度
	 */
	public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;//设为false进行位图的解析
			FileInputStream in = new FileInputStream(new File(pathName));
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Takes the rounded ratio of source to requested size for each side and keeps the smaller one:
	 * 4000x3000 with a request of 300x400 gives 13 and 8, so 8. An image already within the
	 * request keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round((float) height / (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);
			// Use the smaller of the two ratios
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}

	/**
	 * A value of -1 switches a limit off. lowerBound is the factor that brings the pixel count
	 * under maxNumOfPixels, and upperBound is the largest factor that keeps both sides at least
	 * minSideLength. When they do not overlap, lowerBound wins; otherwise the side limit decides
	 * when it is set. Example: 4000x3000 with 1000000 pixels and no side limit gives lower
	 * ceil(sqrt(12)) = 4, upper 150, result 4.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

		int upperBound = (minSideLength == -1) ? 150 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/*
	 *这个方法是根据传入图片的路径来读取图片然后得到图片的分辨率，并返回图片的分辨率
	 * sizeList.get(0) = 图片的width
	 * sizeList.get(1) = 图片的height
	 */
	public static ArrayList<Integer> getImageSize(String file){
		ArrayList<Integer> sizeList = new ArrayList<>();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled; BitmapFactory sets
		// them to -1 when the file cannot be decoded.
		BitmapFactory.decodeFile(file, options);
		
		sizeList.add(options.outWidth);
		sizeList.add(options.outHeight);
		
		return sizeList;
	}
}
