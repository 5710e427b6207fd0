package com.briratec.yumeprince.activity;

import android.view.View;

/**
 * The about screen's back button closes it.
 */
class BackClickListener implements View.OnClickListener {
	final AboutUsActivity activity;

	BackClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only this screen finishes; the others on the stack stay open.
		activity.finish();
	}
}
