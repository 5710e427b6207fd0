/*
 * Ties the clear icon's visibility to whether MainActivity's search box is empty; only
 * afterTextChanged does any work.
 */
package com.briratec.yumeprince.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the search box's clear icon only while the box holds text.
 */
class SearchTextWatcher implements TextWatcher {
	final MainActivity activity;

	SearchTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including SearchClearListener's setText(""), so emptying the box
		// by either path hides the icon again.
		if (s.length() > 0) {
			activity.clearIcon.setVisibility(View.VISIBLE);
		} else {
			activity.clearIcon.setVisibility(View.GONE);
		}
	}
}
