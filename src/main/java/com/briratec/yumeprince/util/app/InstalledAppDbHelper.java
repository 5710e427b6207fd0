/*
 * Creates and versions the SQLite database behind InstalledAppDao, which holds one table of app
 * rows.
 */
package com.briratec.yumeprince.util.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InstalledAppDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "installAppDB";
	private static final int DB_VERSION = 2;
	public static final String TABLE_NAME = "installedTable";
	public static final String APP_NAME = "appName";
	public static final String APP_ICON_ID = "iconId";
	public static final String APP_VERSION_NAME = "versionName";
	public static final String APP_VERSION_CODE = "versionCode";
	public static final String APP_PACKAGE_NAME = "packageName";
	public static final String APP_APK_PATH = "apkPath";
	public static final String APP_FLAG = "flag";

	public InstalledAppDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// InstalledAppDao reads the columns by index in this order. There is no key or unique
		// constraint, and SQLite does not enforce the VARCHAR lengths.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ APP_NAME + " VARCHAR(100) ," + APP_ICON_ID + " INTEGER,"
				+ APP_VERSION_CODE + " INTEGER," + APP_VERSION_NAME
				+ " VARCHAR(50)," + APP_PACKAGE_NAME + " VARCHAR(100),"
				+ APP_APK_PATH + " VARCHAR(150)," + APP_FLAG + " INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop old table & create new table
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Any version change empties the table, so rows come back only through new inserts, such
		// as a full scan.
		onCreate(db);
	}

}
