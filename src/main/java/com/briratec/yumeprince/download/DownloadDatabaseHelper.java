/*
 * Creates and upgrades the SQLite database "download". Its single table, file_download, holds one
 * row per download with the fields of DownloadData plus an auto-increment key and a threadid
 * column.
 */
package com.briratec.yumeprince.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {
	
	public DownloadDatabaseHelper(Context context) {
		// Version 2; raising this number makes onUpgrade run on existing databases.
		super(context, "download", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        String sqlCreate = "CREATE TABLE IF NOT EXISTS file_download ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "downloadId VARCHAR(50),"
                + "downloadName VARCHAR(50),"
                + "downloadType INTEGER,"
                + "downloadSize VARCHAR(20),"
                + "downloadPath VARCHAR(100),"
                + "downloadVersionCode VARCHAR(20),"
                + "downloadVersionName VARCHAR(20),"
                + "downloadPackage VARCHAR(50),"
                + "downloadImagePath VARCHAR(100),"
                + "downloadRoute INTEGER,"
                + "threadid INTEGER,"
                + "status INTEGER," 
                + "downlength INTEGER," 
                + "filesize INTEGER,"
                + "filedir VARCHAR(150)," 
                + "filename VARCHAR(50)," 
                + "createtime VARCHAR(50))"
				;
		db.execSQL(sqlCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so all stored download rows
		// are lost.
		db.execSQL("DROP TABLE IF EXISTS file_download");
	    onCreate(db);
	}
	
}
