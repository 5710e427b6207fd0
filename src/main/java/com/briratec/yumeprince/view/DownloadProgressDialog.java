package com.briratec.yumeprince.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Progress dialog of the app update download. Its setters may be called from the download
 * thread: each runs on the main thread (at once when called there, otherwise posted).
 */
public class DownloadProgressDialog extends ProgressDialog {
	/**
	 * Main-looper handler, so posts from the download thread reach the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DownloadProgressDialog(Context context) {
		super(context);
	}

	/** Shows "done/total" (e.g. "12kb/300kb") in place of the progress numbers. */
	public void setProgressText(String done, String total) {
		// The joined text is used as a number format, so a '%' in done or total is read as a
		// conversion.
		runOnMain(new DialogUpdateTask(this, DialogUpdateTask.TEXT, 0, done + "/" + total));
	}

	public void updateProgress(int progress) {
		runOnMain(new DialogUpdateTask(this, DialogUpdateTask.PROGRESS, progress, null));
	}

	public void updateMax(int max) {
		runOnMain(new DialogUpdateTask(this, DialogUpdateTask.MAX, max, null));
	}

	/** A ProgressDialog style; it takes effect only when set before show(). */
	public void applyProgressStyle(int style) {
		runOnMain(new DialogUpdateTask(this, DialogUpdateTask.STYLE, style, null));
	}

	private void runOnMain(Runnable task) {
		// On the main thread the change applies at once; from any other thread it is queued and
		// lands after this call returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mainHandler.post(task);
		}
	}
}
