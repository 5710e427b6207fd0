package com.briratec.yumeprince.view;

/**
 * One change to a DownloadProgressDialog, run on the main thread.
 */
class DialogUpdateTask implements Runnable {
	/**
	 * Values of kind; each picks which dialog setter run calls.
	 */
	static final int TEXT = 0;
	static final int PROGRESS = 1;
	static final int MAX = 2;
	static final int STYLE = 3;

	final DownloadProgressDialog dialog;
	final int kind;
	final int value;
	final String text;

	DialogUpdateTask(DownloadProgressDialog dialog, int kind, int value, String text) {
		this.dialog = dialog;
		this.kind = kind;
		this.value = value;
		this.text = text;
	}

	@Override
	public void run() {
		switch (kind) {
		case TEXT:
			// A format without conversions is shown as it is.
			dialog.setProgressNumberFormat(text);
			break;
		case PROGRESS:
			dialog.setProgress(value);
			break;
		case MAX:
			dialog.setMax(value);
			break;
		case STYLE:
			dialog.setProgressStyle(value);
			break;
		// An unknown kind changes nothing.
		default:
			break;
		}
	}
}
