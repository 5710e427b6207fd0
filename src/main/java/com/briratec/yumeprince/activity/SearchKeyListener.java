package com.briratec.yumeprince.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * The Enter key in the search box searches like the search button. Enter is consumed on both press
 * and release, and the search runs once, on release.
 */
class SearchKeyListener implements View.OnKeyListener {
	final MainActivity activity;
	final SearchButtonListener searchListener;

	SearchKeyListener(MainActivity activity) {
		this.activity = activity;
		this.searchListener = new SearchButtonListener(activity);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			// Other keys pass on, so normal typing still reaches the box.
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			searchListener.onClick(v);
		}
		// Consuming the press as well keeps the box from handling Enter itself.
		return true;
	}
}
