package com.briratec.yumeprince.activity;

import android.view.View;

/**
 * The clear icon empties the search box; SearchTextWatcher then hides the icon.
 */
class SearchClearListener implements View.OnClickListener {
	final MainActivity activity;

	SearchClearListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The icon is not hidden here; the watcher reacts to the emptied text.
		activity.searchEdit.setText("");
	}
}
