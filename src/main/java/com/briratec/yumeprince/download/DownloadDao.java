/*
 * Wraps the SQLite table file_download, which records each download: its item fields, creation
 * time, status, file size, per-thread downloaded length, and the local file directory and name.
 * Rows are looked up by downloadPath, and a path can have several rows, one per thread id:
 * insertDownload writes a thread id, and getThreadLengths and updateThreadLengths work per thread.
 * Every data method opens the writable database on first use through the helper and then reuses
 * that one connection. The single-value getters read the first matching row and return 0 or an
 * empty string when none exists, while queryByPath returns null then.
 */
package com.briratec.yumeprince.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 对"file_download"数据的操作，包括插入、删除、更新和查询
 * 
 */
public class DownloadDao
{
	// 每个DownloadDao进行操作时只需打开一次数据库
	private DownloadDatabaseHelper helper;

	/**
	 * Opened lazily by the first call that needs it and kept open afterwards. Each method
	 * re-checks it for null before use.
	 */
	private SQLiteDatabase database;

	/**
	 * 实例化DownloadDao
	 * 
	 * @param context
	 */
	public DownloadDao(Context context)
	{
		// Only builds the helper; no database is opened until the first read or write.
		helper = new DownloadDatabaseHelper(context);
	}

	/**
	 * 打开数据库
	 */
	public void openDatabase()
	{
		// Called by each data method while the connection is still null. getWritableDatabase
		// creates or upgrades the schema through the helper when needed.
		database = helper.getWritableDatabase();
	}

	/**
	 * 插入DownloadData数据
	 * 
	 * @param downloadData
	 * @param createTime
	 *            创建时间
	 * @param threadId
	 *            线程ID
	 * @param status
	 *            下载状态
	 * @param fileSize
	 *            下载文件的大小
	 */
	public void insertDownload(DownloadData downloadData, long createTime,
							   int threadId, int status, int fileSize)
	{
		// Each call adds a new row even when the path already exists, which is how one path gets a
		// row per thread. The downlength column is not set here.
		if (database == null) {
			openDatabase();
		}

		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("downloadId", downloadData.getDownloadId());
			values.put("downloadName", downloadData.getDownloadName());
			values.put("downloadType", downloadData.getDownloadType());
			values.put("downloadSize", downloadData.getDownloadSize());
			values.put("downloadPath", downloadData.getDownloadPath());
			values.put("downloadVersionCode", downloadData.getDownloadVersionCode());
			values.put("downloadVersionName", downloadData.getDownloadVersionName());
			values.put("downloadPackage", downloadData.getDownloadPackage());
			values.put("downloadImagePath", downloadData.getDownloadImagePath());
			values.put("downloadRoute", downloadData.getDownloadRoute());
			// fileSize is an int, so it can hold at most 2,147,483,647 bytes. createtime is later
			// read back as text and parsed.
			values.put("createtime", createTime);
			values.put("threadid", threadId);
			values.put("status", status);
			values.put("filesize", fileSize);

			database.insert("file_download", null, values);
		}
	}

	/**
	 * 更新下载状态
	 * 
	 * @param downloadPath
	 * @param status
	 */
	public void updateStatus(String downloadPath, int status)
	{
		if (database == null) {
			openDatabase();
		}

		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("status", status);
			// Updates the status on every row for the path, so all thread rows of a download share
			// one status.
			database.update("file_download", values, "downloadPath=?",
					new String[]{downloadPath + ""});
		}
	}

	/**
	 * 更新本地文件位置,包括文件的目录和文件名
	 * 
	 * @param downloadPath
	 * @param fileDir
	 * @param fileName
	 */
	public void updateFileLocation(String downloadPath, String fileDir,
								   String fileName)
	{
		if (database == null) {
			openDatabase();
		}

		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("filedir", fileDir);
			values.put("filename", fileName);
			// Like updateStatus, this writes the same directory and name into every thread row of
			// the path.
			database.update("file_download", values, "downloadPath=?",
					new String[]{downloadPath + ""});
		}
	}


	/**
	 * 根据downloadPath获取创建时间
	 * 
	 * @param downloadPath
	 *            下载路径，作为文件的唯一地址标识符
	 * @return 创建时间
	 */
	public long getCreateTime(String downloadPath)
	{
		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			Cursor cursor = database.query("file_download",
					new String[]{"createtime"}, "downloadPath=?",
					new String[]{downloadPath + ""}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The column is read as text and parsed, so a stored value that is not a whole
				// number makes Long.parseLong throw NumberFormatException.
				long createTime = Long.parseLong(cursor.getString(0));
				cursor.close();
				return createTime;
			} else cursor.close();
		}

		// 0 means no row was found. getStatus and getFileSize use the same default, so callers
		// cannot tell a missing row from a stored 0.
		return 0;
	}

	/**
	 * 根据downloadPath获取下载状态
	 * 
	 * @param downloadPath
	 * @return 下载状态
	 */
	public int getStatus(String downloadPath)
	{
		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			Cursor cursor = database.query("file_download",
					new String[]{"status"}, "downloadPath=?",
					new String[]{downloadPath + ""}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int status = cursor.getInt(0);
				cursor.close();
				return status;
			} else cursor.close();
		}

		return 0;
	}

	/**
	 * 根据downloadPath获取本地文件大小
	 * 
	 * @param downloadPath
	 * @return int
	 */
	public int getFileSize(String downloadPath)
	{
		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			Cursor cursor = database.query("file_download",
					new String[]{"filesize"}, "downloadPath=?",
					new String[]{downloadPath + ""}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int fileSize = cursor.getInt(0);
				cursor.close();
				return fileSize;
			} else cursor.close();
		}

		return 0;
	}

	/**
	 * 根据downloadPath获取文件名
	 * 
	 * @param downloadPath
	 * @return
	 */
	public String getFileName(String downloadPath)
	{
		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			Cursor cursor = database.query("file_download",
					new String[]{"filename"}, "downloadPath=?", new String[]{downloadPath + ""}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String name = cursor.getString(0);
				cursor.close();
				return name;
			} else cursor.close();
		}

		// A missing row gives an empty string, but a row whose filename column is null returns
		// null, which is why callers also check for null.
		return "";
	}

	/**
	 * 根据downloadPath获取文件的目录
	 * 
	 * @param downloadPath
	 * @return
	 */
	public String getFileDir(String downloadPath)
	{
		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			Cursor cursor = database.query("file_download",
					new String[]{"filedir"}, "downloadPath=?",
					new String[]{downloadPath + ""}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String dir = cursor.getString(0);
				cursor.close();
				return dir;
			} else cursor.close();
		}

		return "";
	}

	/**
	 * 根据downloadPath查询DownloadData
	 *
	 * @param downloadPath
	 *            下载地址
	 * @return {@link DownloadData}
	 */
	public DownloadData queryByPath(String downloadPath)
	{
		DownloadData downloadData = null;
		// Returns null when no row exists for the path, which DownloadButtonBinder treats as a
		// download that was never recorded.
		if (database == null) {
			openDatabase();
		}

		if (database != null) {
			Cursor cursor = database.query("file_download",
					new String[]{"_id", "downloadId", "downloadName",
							"downloadType", "downloadSize", "downloadPath", "downloadVersionCode","downloadVersionName",
							"downloadPackage", "downloadImagePath", "downloadRoute", "createtime", "status", "downlength", "filesize", "filedir", "filename"}, "downloadPath=?",
					new String[]{downloadPath + ""}, null, null, null);
			// Only the first matching row is read, so for a multi-thread download downlength is
			// that one thread's length, not the total.
			if (cursor != null && cursor.moveToFirst()) {
				downloadData = new DownloadData();

				downloadData.setId(cursor.getInt(0));
				downloadData.setDownloadId(cursor.getString(1));
				downloadData.setDownloadName(cursor.getString(2));
				downloadData.setDownloadType(cursor.getInt(3));
				downloadData.setDownloadSize(cursor.getString(4));
				downloadData
						.setDownloadPath(cursor.getString(5));
				downloadData.setDownloadVersionCode(cursor.getString(6));
				downloadData.setDownloadVersionName(cursor.getString(7));
				downloadData.setDownloadPackage(cursor.getString(8));
				downloadData.setDownloadImagePath(cursor.getString(9));
				downloadData.setDownloadRoute(cursor.getInt(10));
				// The column order in the projection above fixes the indexes 0 to 16 used here.
				// Keep both in step when adding columns.
				downloadData.setCreateTime(Long.parseLong(cursor.getString(11)));
				downloadData.setStatus(cursor.getInt(12));
				downloadData.setDownLength(cursor.getInt(13));
				downloadData.setFileSize(cursor.getInt(14));
				downloadData.setFileDir(cursor.getString(15));
				downloadData.setFileName(cursor.getString(16));
				cursor.close();
			} else cursor.close();
		}

		return downloadData;
	}

	/**
	 * Maps each thread id to its downloaded length for the path. An unknown path gives an empty
	 * map, and a repeated thread id keeps the last row read.
	 */
	public Map<Integer, Integer> getThreadLengths(String downloadPath)
	{
		Map<Integer, Integer> threadLengths = new HashMap<Integer, Integer>();

		if (database == null) {
			openDatabase();
		}

		if (database != null) {
			Cursor cursor = database
					.query("file_download", new String[]{"threadid",
									"downlength"}, "downloadPath=?", new String[]{downloadPath
									+ ""}, null, null, null);
			while (cursor.moveToNext()) {
				threadLengths.put(cursor.getInt(0), cursor.getInt(1));
			}
			cursor.close();
			Log.d("DownloadDao", "getDownloadLength success");
		}

		return threadLengths;
	}

	/**
	 * 更新下载进度
	 * 
	 * @param downloadPath
	 *            下载路径，作为文件的唯一地址标识符
	 * @param threadLengths
	 *            线程ID与对应的已下载长度
	 */
	public void updateThreadLengths(String downloadPath,
			Map<Integer, Integer> threadLengths)
	{
		if (database == null) {
			openDatabase();
		}

		if (database != null) {
			// The per-thread updates run in one transaction. setTransactionSuccessful is reached
			// only if every update returns, and endTransaction in finally then commits them all;
			// otherwise it rolls all of them back.
			database.beginTransaction();
			try {
				// Rows are matched by path and thread id, so a thread id with no row updates
				// nothing and adds no row.
				for (Map.Entry<Integer, Integer> entry : threadLengths.entrySet()) {
					ContentValues values = new ContentValues();
					values.put("downlength", entry.getValue());
					database.update("file_download", values,
							"downloadPath=? and threadid=?",
							new String[]{downloadPath + "",
									entry.getKey() + ""});
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * 获取所有DownloadData的下载路径
	 * 
	 * @return List
	 */
	public List<String> getAllPaths()
	{
		List<String> downloadPaths = new ArrayList<String>();

		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			Cursor cursor = database.query("file_download",
					new String[]{"downloadPath"}, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					downloadPaths.add(cursor.getString(0));
				}
			}
			cursor.close();
		}

		// 利用HashSet去除重复路径并加入到downloadPaths
		HashSet<String> set = new HashSet<String>(downloadPaths);
		// The HashSet removes paths repeated across thread rows but also drops the query order, so
		// the returned order is unspecified.
		downloadPaths.clear();
		downloadPaths.addAll(set);

		return downloadPaths;
	}

	/**
	 * 按downloadRoute列出下载数据列表，按创建时间倒序
	 *
	 * @param route downloadRoute
	 * @return {@link DownloadData}
	 */
	public List<DownloadData> queryByRoute(int route)
	{
		List<DownloadData> downloadDatas = new ArrayList<DownloadData>();

		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			Cursor cursor = database.query("file_download", new String[]{"_id",
					"downloadId", "downloadName", "downloadType",
					"downloadSize", "downloadPath", "downloadVersionCode","downloadVersionName",
					"downloadPackage", "downloadImagePath", "downloadRoute", "createtime",
					"status", "downlength", "filesize", "filedir", "filename"}, "downloadRoute=?",
					new String[]{route + ""}, null, null, "createtime DESC");

			// Rows arrive newest first by createtime, and a row is kept only if no already kept
			// entry has the same downloadId, so each id appears once with its newest row. Example:
			// rows for id A at times 30 and 10 keep only the one at 30. Each row scans the whole
			// list built so far.
			while (cursor != null && cursor.moveToNext()) {
				boolean isSaved = true;

				for (DownloadData downloadData : downloadDatas) {
					if (downloadData.getDownloadId().equals(cursor.getString(1))) { // 该文件已经存在于downloadDatas中
						isSaved = false;
					}
				}

				if (isSaved) {
					DownloadData downloadData = new DownloadData();

					downloadData.setId(cursor.getInt(0));
					downloadData.setDownloadId(cursor.getString(1));
					downloadData.setDownloadName(cursor.getString(2));
					downloadData.setDownloadType(cursor.getInt(3));
					downloadData.setDownloadSize(cursor.getString(4));
					downloadData
							.setDownloadPath(cursor.getString(5));
					downloadData.setDownloadVersionCode(cursor.getString(6));
					downloadData.setDownloadVersionName(cursor.getString(7));
					downloadData.setDownloadPackage(cursor.getString(8));
					downloadData.setDownloadImagePath(cursor.getString(9));
					downloadData.setDownloadRoute(cursor.getInt(10));
					downloadData.setCreateTime(Long.parseLong(cursor.getString(11)));
					downloadData.setStatus(cursor.getInt(12));
					downloadData.setDownLength(cursor.getInt(13));
					downloadData.setFileSize(cursor.getInt(14));
					downloadData.setFileDir(cursor.getString(15));
					downloadData.setFileName(cursor.getString(16));

					downloadDatas.add(downloadData);
				}
			}
			cursor.close();
		}

		return downloadDatas;
	}

	/**
	 * 更新文件大小
	 * 
	 * @param downloadPath
	 *            下载路径，作为文件的唯一地址标识符
	 * @param fileSize
	 *            文件大小
	 */
	public void updateFileSize(String downloadPath, int fileSize)
	{
		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("filesize", fileSize);
			database.update("file_download", values, "downloadPath=?",
					new String[]{downloadPath + ""});
		}
	}

	/**
	 * 根据downloadPath删除从数据库中保存的下载数据
	 * 
	 * @param downloadPath
	 *            下载路径，作为文件的唯一地址标识符
	 */
	public void deleteByPath(String downloadPath)
	{
		if (database == null) {
			openDatabase();
		}

		if (database != null) {
			// Removes every row for the path, so all thread rows of a download go together.
			database.delete("file_download", "downloadPath=?",
					new String[]{downloadPath});
		}
	}

	/**
	 * 查找downloadPath对应的DownloadData是否存在
	 * 
	 * @param downloadPath
	 *            下载路径，每一个地址作为文件的唯一标识符
	 * @return 是否存在
	 */
	public boolean existsByPath(String downloadPath)
	{
		if (database == null) {
			openDatabase();
		}

		if (database != null) {
			Cursor cursor = database.query("file_download",
					new String[]{"downloadPath"}, "downloadPath=?",
					new String[]{downloadPath}, null, null, null);
			// Any matching row, including one of several thread rows, makes the result true.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}
}
