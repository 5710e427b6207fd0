package com.briratec.yumeprince.activity;

/**
 * Posted by the search screen's footer refresh; loads the next page.
 */
class SearchRefreshTask implements Runnable {
	final SearchResultActivity activity;

	SearchRefreshTask(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// onLoadMore touches views, so this must be posted to the UI thread.
		activity.onLoadMore();
	}
}
