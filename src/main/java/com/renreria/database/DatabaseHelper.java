/*
 * Opens the app's SQLite database at schema version 2, which has two tables, NameMaps and
 * PicturePath. A fresh install creates both tables; an upgrade from version 1 adds only
 * PicturePath.
 */
package com.renreria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "SimpleScan.db";	
	private static final int DATABASE_VERSION = 2;

	public static DatabaseHelper instance;

	/**
	 * Synchronized so that concurrent first calls create one shared helper; later calls return
	 * that helper and ignore their context.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE NameMaps("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,realname String,showname String);");
		db.execSQL("CREATE TABLE PicturePath ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,processtype INTEGER," +
				"startpath String,flag BOOLEAN,endpath String );");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade runs the upgrade switch, which acts only when the old version is 1.
		onUpgrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		// Falls through into default, which does nothing more.
		case 1:
			db.execSQL("CREATE TABLE PicturePath ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,processtype INTEGER," +
					"startpath String,flag BOOLEAN,endpath String );");
		default:
			break;
		}
	}
}
