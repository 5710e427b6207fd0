package com.briratec.yumeprince.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of the settings screen. AppUpdater sends 99 whenever its version check ends, whatever
 * the result, which closes the "checking" progress dialog; the update handler shows the result
 * itself.
 */
class SettingHandler extends Handler {
	final SettingActivity activity;

	SettingHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Other what values are ignored; dismissing with no dialog open does nothing.
		case 99:
			activity.dismissProgress();
			break;
		}
	}
}
