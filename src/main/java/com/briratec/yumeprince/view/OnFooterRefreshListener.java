package com.briratec.yumeprince.view;

/**
 * Called when the content of a PullToRefreshView is pulled up past its bottom.
 */
public interface OnFooterRefreshListener {

	/**
	 * Called at most once per touch gesture, during touch dispatch.
	 */
	void onFooterRefresh(PullToRefreshView view);
}
