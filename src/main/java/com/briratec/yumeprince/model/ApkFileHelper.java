package com.briratec.yumeprince.model;

import android.content.Context;

import com.briratec.yumeprince.util.ApiClient;
import com.briratec.yumeprince.util.FileUtils;

/**
 * Where AppUpdater finds the update description and where it saves the new APK.
 */
public class ApkFileHelper {
	private Context context;

	public ApkFileHelper(Context context) {
		this.context = context;
	}

	/**
	 * URL of update.xml on the content server.
	 */
	public String getUpdateUrl() {
		// This follows the API root at each call, because getApiRoot reads the system property
		// every time.
		return ApiClient.getApiRoot() + "update.xml";
	}

	public String getDownloadDir() {
		return FileUtils.getDownloadDir(context);
	}

	public String buildApkFileName() {
		// The same file name on every call, taken from this app's package name.
		return context.getPackageName() + ".apk";
	}
}
