package com.briratec.yumeprince.view;

/**
 * Pull-down refresh and load-more events of XListView.
 */
public interface XListViewListener {

	/**
	 * Call stopRefresh when done, or the header stays open and pulls are ignored.
	 */
	void onRefresh();

	/**
	 * Call stopLoadMore when done, or later load-more calls are blocked.
	 */
	void onLoadMore();
}
