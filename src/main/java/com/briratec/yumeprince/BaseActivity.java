package com.briratec.yumeprince;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briratec.yumeprince.download.DownloadService;
import com.briratec.yumeprince.util.AppInfo;

/**
 * Base of the plain screens. Subclasses call their own hooks in onCreate.
 */
public class BaseActivity extends Activity {
	/**
	 * Null whenever no dialog is up; dismissProgress clears it, so a second dismiss does nothing.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any code a subclass places after super.onCreate.
		prepare(this);
	}

	/**
	 * Hands AppInfo the application context and starts DownloadService once: the download store and
	 * task map are static and built by the service's onCreate.
	 */
	static void prepare(Context context) {
		// The application context is passed so AppInfo keeps no reference to this activity.
		AppInfo.init(context.getApplicationContext());
		if (DownloadService.needsInitialization()) {
			context.startService(new Intent(context, DownloadService.class));
		}
	}

	/**
	 * Empty by default; this base never calls these hooks itself.
	 */
	protected void initViews() {
	}

	protected void initData() {
	}

	protected void loadDetails() {
	}

	public void showProgress(String message) {
		// Each call builds a new dialog, and only that one is kept in the field.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
