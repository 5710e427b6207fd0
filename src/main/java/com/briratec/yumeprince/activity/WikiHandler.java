package com.briratec.yumeprince.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Takes ScreenFilterDialog's what=4 message and reloads the wiki list with the chosen filter.
 */
class WikiHandler extends Handler {
	final WikiActivity activity;

	WikiHandler(WikiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other what values are ignored; a missing key gives null, which means no filter.
		if (msg.what == 4) {
			activity.applyFilter(msg.getData().getString(WikiActivity.KEY_SCORE),
					msg.getData().getString(WikiActivity.KEY_NATURE));
		}
	}
}
