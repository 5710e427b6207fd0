/*
 * The search bar's left button is wired to this listener; each click sends an explicit intent for
 * SettingActivity, with no extras, from MainActivity.
 */
package com.briratec.yumeprince.activity;

import android.content.Intent;
import android.view.View;

/**
 * The search bar's left button opens the settings.
 */
class SearchLeftClickListener implements View.OnClickListener {
	final MainActivity activity;

	SearchLeftClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SettingActivity.class));
	}
}
