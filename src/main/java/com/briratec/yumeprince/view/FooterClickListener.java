package com.briratec.yumeprince.view;

import android.view.View;

/**
 * A tap on the footer of an XListView starts loading more.
 */
class FooterClickListener implements View.OnClickListener {
	final XListView listView;

	FooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		// startLoadMore ignores taps while loading or with load-more off.
		listView.startLoadMore();
	}
}
