/*
 * Reads and writes the installed-apps table by package name. open should be called first and close
 * last, but each operation reopens a writable database when it is null or closed. Rows are read
 * back by column index, so the column order in InstalledAppDbHelper.onCreate must stay appName,
 * iconId, versionCode, versionName, packageName, apkPath, flag.
 */
package com.briratec.yumeprince.util.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppDao {
	private InstalledAppDbHelper helper;
	private SQLiteDatabase database;

	public InstalledAppDao(Context context) {
		helper = new InstalledAppDbHelper(context);
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	/**
	 * Closing a database that is already closed or was never opened does nothing.
	 */
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Adds a new row even when one with the same package name exists; the table has no key to
	 * merge them.
	 */
	public void insert(InstalledAppInfo appInfo) {
		if (database == null || !database.isOpen()) {
			open();
		}
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put(InstalledAppDbHelper.APP_NAME, appInfo.getName());
			values.put(InstalledAppDbHelper.APP_ICON_ID, appInfo.getIconId());
			values.put(InstalledAppDbHelper.APP_VERSION_CODE,
					appInfo.getVersionCode());
			values.put(InstalledAppDbHelper.APP_VERSION_NAME,
					appInfo.getVersionName());
			values.put(InstalledAppDbHelper.APP_PACKAGE_NAME,
					appInfo.getPackageName());
			values.put(InstalledAppDbHelper.APP_APK_PATH, appInfo.getApkPath());
			values.put(InstalledAppDbHelper.APP_FLAG, appInfo.getFlag());
			database.insert(InstalledAppDbHelper.TABLE_NAME, null, values);
		}
	}

	/**
	 * Every row with a matching package name is updated.
	 */
	public void update(InstalledAppInfo appInfo) {
		if (database == null || !database.isOpen()) {
			open();
		}
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put(InstalledAppDbHelper.APP_NAME, appInfo.getName());
			values.put(InstalledAppDbHelper.APP_ICON_ID, appInfo.getIconId());
			values.put(InstalledAppDbHelper.APP_VERSION_CODE,
					appInfo.getVersionCode());
			values.put(InstalledAppDbHelper.APP_VERSION_NAME,
					appInfo.getVersionName());
			values.put(InstalledAppDbHelper.APP_PACKAGE_NAME,
					appInfo.getPackageName());
			values.put(InstalledAppDbHelper.APP_APK_PATH, appInfo.getApkPath());
			values.put(InstalledAppDbHelper.APP_FLAG, appInfo.getFlag());
			// When no row has this package name, nothing is written and no row is added.
			database.update(InstalledAppDbHelper.TABLE_NAME, values,
					InstalledAppDbHelper.APP_PACKAGE_NAME + "=?",
					new String[] { appInfo.getPackageName() });
		}
	}

	/**
	 * Removes every row whose package name matches; no match is an empty result, not an error.
	 */
	public void deleteByPackage(String apkPackage) {
		if (database == null || !database.isOpen()) {
			open();
		}
		if (database != null) {
			database.delete(InstalledAppDbHelper.TABLE_NAME,
					InstalledAppDbHelper.APP_PACKAGE_NAME + "=?",
					new String[] { apkPackage });
		}
	}

	/**
	 * Returns null without touching the database for a null or empty name, and also when no row
	 * matches. When several rows match, only the first is read.
	 */
	public InstalledAppInfo queryByPackage(String apkPackage) {
		InstalledAppInfo appInfo = null;
		if (!TextUtils.isEmpty(apkPackage)) {
			if (database == null || !database.isOpen()) {
				open();
			}
			if (database != null) {
				Cursor cursor = database.query(
						InstalledAppDbHelper.TABLE_NAME,
						null,
						InstalledAppDbHelper.APP_PACKAGE_NAME + "=?",
						new String[] { apkPackage }, null, null, null);
				if (cursor.moveToFirst()) {
					appInfo = new InstalledAppInfo();
					// Indexes 0 to 6 follow the table's column order, since the query selects all
					// columns.
					appInfo.setName(cursor.getString(0));
					appInfo.setIconId(cursor.getInt(1));
					appInfo.setVersionCode(cursor.getInt(2));
					appInfo.setVersionName(cursor.getString(3));
					appInfo.setPackageName(cursor.getString(4));
					appInfo.setApkPath(cursor.getString(5));
					appInfo.setFlag(cursor.getInt(6));
				}
				cursor.close();
			}
		}
		return appInfo;
	}

	/**
	 * Returns an empty list when the table has no rows.
	 */
	public List<InstalledAppInfo> queryAll() {
		List<InstalledAppInfo> appInfos = new ArrayList<InstalledAppInfo>();
		if (database == null || !database.isOpen()) {
			open();
		}
		if (database != null) {
			Cursor cursor = database.query(InstalledAppDbHelper.TABLE_NAME,
					null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					InstalledAppInfo appInfo = new InstalledAppInfo();
					appInfo.setName(cursor.getString(0));
					appInfo.setIconId(cursor.getInt(1));
					appInfo.setVersionCode(cursor.getInt(2));
					appInfo.setVersionName(cursor.getString(3));
					appInfo.setPackageName(cursor.getString(4));
					appInfo.setApkPath(cursor.getString(5));
					appInfo.setFlag(cursor.getInt(6));
					appInfos.add(appInfo);
				}
			}
			cursor.close();
		}
		return appInfos;
	}

	/**
	 * Deletes all rows but keeps the table.
	 */
	public void clear() {
		if (database == null || !database.isOpen()) {
			open();
		}
		if (database != null) {
			database.delete(InstalledAppDbHelper.TABLE_NAME, null, null);
		}
	}
}
