/*
 * Lets the user name a captured page before it is saved. onCreate shows the bitmap held by the
 * shared BitmapHolder, opens the writable database and proposes a default name that is free in the
 * work directory. The names users see are kept apart from the real file names in the NameMaps
 * table: saveNameMapping adds a row, getShowName reads the newest row for a real name, and
 * isNameTaken compares a candidate against the shown name of every file in the directory.
 * onKeyDown ignores Back while the busy flag is set.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obrevio.tools.BitmapHolder;
import com.easyinc.scanner.R;
import com.renreria.database.DatabaseHelper;

import java.io.File;

public class Activity_SavePhoto extends BaseActivity
{
    private ImageView photoImage;
    private ImageView saveButton;
    EditText nameEdit;
    ImageView deleteButton;
    Context context;
    MyApplication app;
    BitmapHolder imageHolder;
    /**
     * Work directory from app.getWorkDirectory(); every lookup lists it, and onCreate builds the
     * default file's path by appending the name directly to it.
     */
    String savePath;
    boolean busy = false;
    ProgressBar progressBar;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * True only when external storage reports MEDIA_MOUNTED; a read-only mount reports a different
     * state and gives false.
     */
    @SuppressLint("HandlerLeak")
	final boolean isSdCardMounted()
    {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Looks for an exact, case-sensitive match among the names in savePath; returns -1 when none
     * matches and 1 when one does, so callers only test for -1.
     */
    private int indexOfFile(final String fileName) {
        int index = -1;
        File path = new File(savePath);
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
     * Each call inserts a new row, even for a real name already mapped; getShowName takes the row
     * with the highest id, so the latest mapping wins.
     */
    public void saveNameMapping(String realName, String showName)
    {
        ContentValues cv = new ContentValues();

        cv.put("realname", realName);
        cv.put("showname", showName);

        database.insert("NameMaps", "id", cv);
    }

    /**
     * Rejects a name containing any of * / \ " : ? | < >; an empty string contains none of them
     * and passes.
     */
    public boolean isValidFileName(String filename)
    {
    	boolean bValid = true;
    	if (filename.contains("*"))
    		bValid = false;
    	else if (filename.contains("/"))
    		bValid = false;
    	else if (filename.contains("\\"))
    		bValid = false;
    	else if (filename.contains("\""))
    		bValid = false;
    	else if (filename.contains(":"))
    		bValid = false;
    	else if (filename.contains("?"))
    		bValid = false;
    	else if (filename.contains("|"))
    		bValid = false;
    	else if (filename.contains("<"))
    		bValid = false;
    	else if (filename.contains(">"))
    		bValid = false;
    	
    	return bValid;
    }
    
    /**
     * Compares shown names, not file names: a file whose NameMaps entry says "Invoice" blocks
     * "Invoice" though its real name differs. The match is case-sensitive, and a missing or empty
     * directory gives false.
     */
    public boolean isNameTaken(String filename)
    {
    	boolean bTaken = false;
    	
    	File path = new File(savePath);
    	if(path.listFiles() == null || path.listFiles().length == 0)
    		return bTaken;
    	
    	File[] files = path.listFiles();
    	for(File f: files)
    	{
    		String showname = getShowName(f.getName());
    		if(showname.equals(filename))
    			bTaken = true;
    	}
    	
    	return bTaken;
    }
    
    /**
     * Reads the first row of an id-descending query, so the newest mapping is returned; with no
     * row, realName itself is returned, and the cursor is closed on both paths.
     */
    public String getShowName(String realName)
    {
        String[] columns = { "id", "realname", "showname" };
        String[] selArgs = { realName };
        Cursor c = database.query("NameMaps", columns, "realname = ?", selArgs,
                null, null, "id DESC");
        String sName = realName;
        if (c.moveToFirst())
        {
            int nameColIndex = c.getColumnIndex("showname");
            sName = c.getString(nameColIndex);
        }
        c.close();

        return sName;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
       super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
       context = this;
       MyApplication.activities.add(this);
       app = MyApplication.from(context);
       if(!app.isTablet())
       {
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
       
        setContentView(R.layout.activity_save_photo);
        
        dbHelper = DatabaseHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();

        prefs = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        
        imageHolder = BitmapHolder.getInstance();

        photoImage = (ImageView) findViewById(R.id.save_photo_image);
        progressBar = (ProgressBar)findViewById(R.id.savephoto_progreebar);
        photoImage.setImageBitmap(imageHolder.getBitmap());
        savePath = app.getWorkDirectory();

        nameEdit = (EditText)findViewById(R.id.save_photo_text5);
        nameEdit.setSelectAllOnFocus(true);
        deleteButton = (ImageView)findViewById(R.id.save_text_delete);
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        
        // If the plain default name exists, suffixes (1), (2) and so on are tried until
        // indexOfFile misses; with N and N(1) present, where N is the newdocument string, the
        // field gets N(2).
        File defaultFile = new File(savePath + getString(R.string.newdocument));
        if (defaultFile.exists())
        {
            for (int i = 1; true; i++)
            {
                if (indexOfFile(getString(R.string.newdocument) + "(" + i + ")") == -1)
                {
                    nameEdit.setText(getString(R.string.newdocument) + "(" + i + ")");
                    break;
                }
            }
        }
        else
        {
            nameEdit.setText(getString(R.string.newdocument));
        }
        nameEdit.requestFocus();

        deleteButton.setOnClickListener(new SavePhotoClearListener(this));
        
        saveButton = (ImageView) findViewById(R.id.save_photo_save);
        saveButton.setOnClickListener(new SavePhotoSaveListener(this));
    }
    
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        photoImage.setImageBitmap(null);
    }
    
    @SuppressLint("HandlerLeak")
    Handler handler = new SavePhotoHandler(this);
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bUsed = false;

        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // While busy is set, Back is consumed and the screen stays until the save ends.
            if (!busy)
            {
            	finish();
            }
            bUsed = true;
            break;
        }
        return bUsed || super.onKeyDown(keyCode, event);
    }    
}
