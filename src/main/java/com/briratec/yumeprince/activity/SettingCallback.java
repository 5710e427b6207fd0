package com.briratec.yumeprince.activity;

/**
 * Lets SettingActivity ask its momo list to start the pending download (the "flags" extra) once
 * the rows are bound.
 */
public interface SettingCallback {
	/**
	 * true means a download is waiting to start.
	 */
	void setDownloadPending(boolean pending);
}
