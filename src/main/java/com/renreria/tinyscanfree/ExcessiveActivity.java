/*
 * Runs batch processing of captured pages behind a progress screen: onCreate picks the filter mode
 * from preferences, opens the database and starts a ProcessImagesTask worker thread.
 * getExifRotation reads a JPEG's orientation, and scaleAndRotate limits a bitmap to a pixel cap
 * derived from the device memory class. saveBitmap writes a page as a numbered JPEG into
 * documentsDir and records the source and result paths in the PicturePath table. Back is
 * swallowed, so the screen cannot be left with it.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.tools.AppUtils;
import com.easyinc.scanner.R;
import com.renreria.database.DatabaseHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ExcessiveActivity extends BaseActivity
{
	/**
	 * Scaled by memory class and divided by 8 to get the pixel cap; for example, a class of 256
	 * gives 256*130000/8 = 4,160,000 pixels. The result is further capped by app.getMaxPixels().
	 */
	private static int memoryBudget = 130000;
	private ProgressBar progressBar;
	TextView statusText;
	Context context;
	SharedPreferences prefs;
	MyApplication app;
	/**
	 * Built once, when the instance is created, from the external storage root; saveBitmap and
	 * indexOfFile both list this directory.
	 */
	String documentsDir = Environment.getExternalStorageDirectory() + "/SimpleScanner/Documents";
	private Thread workerThread;

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	Comparator<String> fileNameComparator = new FileIndexComparator(this);

	/**
	 * Exact-name search over documentsDir: -1 when no entry matches, 1 when one does.
	 */
	final int indexOfFile(final String fileName) {
		int index = -1;
		File path = new File(documentsDir);
		String[] fileNames = path.list();
		for (int i = 0; i < fileNames.length; i++)
		{
			if (fileNames[i].equals(fileName))
			{
				index = 1;
				break;
			}
		}
		return index;
	}

	/**
	 * Maps the EXIF orientation tag to degrees. Mirrored or transposed values, a missing tag and
	 * an unreadable file all give 0, the last after printing the IOException.
	 */
	public int getExifRotation(String aImagePath)
	{
		int result = 0;

		try
		{
			ExifInterface exif = new ExifInterface(aImagePath);
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (rotation)
			{
			case ExifInterface.ORIENTATION_NORMAL:
				result = 0;
				break;

			case ExifInterface.ORIENTATION_ROTATE_90:
				result = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				result = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				result = 270;
				break;

			default:
				break;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	//scale and rotate a bitmap
	public Bitmap scaleAndRotate(Bitmap bmp, int rotation)
	{
		// The large memory class is in megabytes; the cap it gives is lowered to
		// app.getMaxPixels() when that is smaller.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getLargeMemoryClass();
		int nShrinkSize = memoryClass * memoryBudget / 8; // pixel count
		if (nShrinkSize > app.getMaxPixels())
			nShrinkSize = app.getMaxPixels();

		float fPixelCount = bmp.getWidth() * bmp.getHeight();
		Bitmap bmp1;
		// shrink the bitmap to the limit determined by system memory size
		if (fPixelCount < nShrinkSize)
		{
			// Under the cap the size is kept and only rotation is applied; a count equal to the
			// cap takes the else branch with a scale of exactly 1. In both branches the rotation
			// is ignored on tablets.
			Matrix matrix = new Matrix();
			if(!app.isTablet())
			{
			    matrix.postRotate(rotation);
			}
			bmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		else
		{
			// bitmap is too large and need to shrink
			float fScale = (float) Math.sqrt(nShrinkSize / fPixelCount);

			// The square root turns the area ratio into a per-side factor and keeps the aspect
			// ratio: a 4000x3000 image (12,000,000 pixels) under a 4,160,000 cap gets
			// sqrt(0.3467), about 0.589, giving about 2355x1766.
			Matrix matrix = new Matrix();
			matrix.postScale(fScale, fScale);
			if(!app.isTablet())
			{
			    matrix.postRotate(rotation);
			}
			bmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		return bmp1;
	}
	
	// save one path item into database
	public void savePicturePath(String sStart, String sEnd, int nMode, boolean flag)
	{
		// Adds one PicturePath row linking the source path to the written result, with the process
		// mode; saveBitmap always passes flag false.
		ContentValues cv = new ContentValues();
	
		cv.put("startpath", sStart);
		cv.put("endpath", sEnd);
		cv.put("processtype", nMode);
		cv.put("flag", flag);
		database.insert("PicturePath", null, cv);
	}
	
	// save the processed result to external storage and update database
	@SuppressLint("SimpleDateFormat")
	public void saveBitmap(Bitmap bitmap, int nIndex)
	{
		// When external storage is not mounted, nothing is written or recorded and only a toast is
		// shown.
		if (AppUtils.isExternalStorageMounted())
		{
		    String fPath = documentsDir;
		    File path = new File(fPath);
		    String[] fileNames = path.list();
		    String sName = null;
		    List<String> fList = new ArrayList<String>();

		    for (int i = 0; i < fileNames.length; i++)
		    {
		        // Only names made of 18 or more digits followed by .jpg count, that is 14
		        // timestamp digits, one scan-index digit and a sequence of 3 digits or more.
		        if (fileNames[i].matches("[0-9]{18,}.jpg"))
		        {
			        fList.add(fileNames[i]);
		        }
		    }

		    if (fList.size() > 0)
		    {
			    Collections.sort(fList, fileNameComparator);
                // The highest sequence after sorting, plus one, becomes the next number. The
                // timestamp prefix comes from the first entry and is padded to 3 digits; from 1000
                // onward the name is longer than 18 characters.
                String sIdx = fList.get(fList.size() - 1).substring(15, fList.get(fList.size() - 1).length() - 4);
                // Trace: if the last sorted name ends in "041.jpg", substring(15, length-4) skips
                // the 14 timestamp digits and the character at index 14 and gives "041", so j is
                // 42. The new name is the first entry's 14-digit prefix, then app.getPageSize(),
                // then "042.jpg".
                int j = Integer.parseInt(sIdx) + 1;
                sIdx = fList.get(0).substring(0, 14);
                if (j < 10)
                {
                    sName = sIdx.substring(0, 14) + app.getPageSize() + "00" + j + ".jpg";
                }
                else if (j < 100)
                {
                    sName = sIdx.substring(0, 14) + app.getPageSize() + "0" + j + ".jpg";
                }
                else
                {
                    sName = sIdx.substring(0, 14) + app.getPageSize() + j + ".jpg";
                }
		    }
		    else
		    {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			    // For an empty set the current time as yyyyMMddHHmmss fills the 14 characters,
			    // followed by the page size and sequence 000; Locale.US keeps the digits ASCII so
			    // the name matches the numbering pattern.
			    sName =sdf.format(new Timestamp(System.currentTimeMillis())).substring(0, 14) + app.getPageSize() + "000.jpg";
		    }

			fPath = fPath + "/" + sName;
			
		    File ff = new File(fPath);
		    
		    // save to the database
			savePicturePath(app.getPageNames().get(nIndex), fPath, app.getBatchFilter(), false);
		    
			//	save actual data into external storage
			try
			{
				// The PicturePath row is already inserted at this point; any exception while
				// opening or compressing is printed and swallowed, so the caller is not told of a
				// failed write.
				OutputStream outStream = new BufferedOutputStream(
						new FileOutputStream(ff));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Toast.makeText(context, getResources().getString(R.string.sdcardnotready), Toast.LENGTH_SHORT).show();
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_excessive);
		MyApplication.activities.add(this);
		
		context = this;
		prefs = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
		app = MyApplication.from(context);
		
		progressBar = (ProgressBar)findViewById(R.id.excessive_progressbar);
		statusText = (TextView)findViewById(R.id.excessive_textview);
		
		dbHelper = DatabaseHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
		
		// Any stored processid other than 4 becomes the batch filter directly (default 2); 4 means
		// the mode is derived from the separate "process" value instead.
		if(prefs.getInt("processid", 2) != 4)
		{
			app.setBatchFilter(prefs.getInt("processid", 2));
		}
		else
		{
			// map the stored "process" value to a display mode
			int fPrevious = prefs.getInt("process", 3);
			int nColorMode = 2;
			// Checked in order: 0 gives 1, 6 gives 3, any other value below 6 (negatives included)
			// gives 2, 7 to 11 give 0, 13 to 17 give 6, and 12 or 18 and up give 5; the default 3
			// gives 2 and 15 gives 6.
			if(fPrevious == 0)
			{
				nColorMode = 1;
			}
			else if(fPrevious == 6)
			{
				nColorMode = 3;
			}
			else if(fPrevious < 6)
			{
				nColorMode = 2;
			}
			else if(fPrevious > 6 && fPrevious < 12)
			{
				nColorMode = 0;
			}
			else if(fPrevious > 12 && fPrevious < 18)
			{
				nColorMode = 6;
			}
			else
			{
				nColorMode = 5;
			}
			app.setBatchFilter(nColorMode);
		}
		
		// The filter mode and database are set before the worker starts, and the task is handed
		// this activity.
		workerThread = new Thread(new ProcessImagesTask(this));
		workerThread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressBar.setVisibility(View.GONE);
		progressBar = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bUsed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed with no action, so it cannot close this screen; other keys get the
			// default handling.
			bUsed = true;
			break;
		}
		return bUsed || super.onKeyDown(keyCode, event);
	}
	
}
