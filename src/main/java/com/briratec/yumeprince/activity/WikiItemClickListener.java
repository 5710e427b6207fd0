package com.briratec.yumeprince.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens IllustratedDetailsActivity with the clicked entry's detail URL.
 */
class WikiItemClickListener implements AdapterView.OnItemClickListener {
	final WikiActivity activity;

	WikiItemClickListener(WikiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header rows come before the entries, and its footer after them.
		int index = position - activity.listView.getHeaderViewsCount();
		// Header rows give a negative index and footer rows one past the entries, so both open
		// nothing.
		if (index < 0 || index >= activity.entryList.size()) {
			return;
		}
		Intent intent = new Intent(activity, IllustratedDetailsActivity.class);
		intent.putExtra(IllustratedDetailsActivity.DETAIL_URL_KEY, activity.entryList.get(index).getDetail_url());
		activity.startActivity(intent);
	}
}
