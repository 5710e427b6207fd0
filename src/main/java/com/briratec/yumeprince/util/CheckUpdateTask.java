package com.briratec.yumeprince.util;

import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads update.xml for AppUpdater off the main thread and tells its handler the result: 2 with the
 * version name when the offered build is newer than the installed one, 1 when it is not, 3 when
 * the check fails.
 */
class CheckUpdateTask implements Runnable {
	final AppUpdater owner;

	CheckUpdateTask(AppUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			// openConnection returns null when the URL cannot be opened; that ends in message 3.
			conn = owner.openConnection(owner.updateUrl, 10000);
			InputStream is = conn.getInputStream();
			try {
				owner.updateInfo = AppUpdater.parseUpdateInfo(is);
			} finally {
				is.close();
			}
			Message msg = new Message();
			// Only a strictly higher code offers the update: offered 12 against installed 11 sends
			// 2, while 11 against 11 sends 1.
			if (owner.updateInfo.getVersionCode() > owner.versionCode) {
				msg.what = 2;
				msg.obj = owner.updateInfo.getVersionName();
			} else {
				msg.what = 1;
			}
			owner.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			owner.handler.sendEmptyMessage(3);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
