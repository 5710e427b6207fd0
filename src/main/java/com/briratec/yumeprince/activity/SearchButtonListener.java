package com.briratec.yumeprince.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Searches for the box's text (trimmed) in SearchResultActivity under the "search" extra and hides
 * the keyboard. An empty box only shows a hint.
 */
class SearchButtonListener implements View.OnClickListener {
	final MainActivity activity;

	SearchButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so a box holding only spaces counts as empty and shows the hint.
		String keyword = activity.searchEdit.getText().toString().trim();
		if (keyword.length() == 0) {
			Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The keyboard is hidden only once a search actually starts.
		MainActivity.hideKeyboard(v);
		Intent intent = new Intent(activity, SearchResultActivity.class);
		// SearchResultActivity has to read the same "search" key.
		intent.putExtra("search", keyword);
		activity.startActivity(intent);
	}
}
