package com.briratec.yumeprince.activity;

import android.view.View;
import android.widget.BaseAdapter;

import com.briratec.yumeprince.view.XListView;
import com.briratec.yumeprince.view.XListViewFooter;

import java.util.List;

/**
 * What the list callbacks do with an answer. They write straight into the activity's views and
 * lists, so they run on the UI thread.
 */
final class ListResult {

	private ListResult() {
	}

	/** Hides the loading and error views and fills the list: replaced, or appended to. */
	static void showList(Object response, boolean replace, List list, BaseAdapter adapter,
			View loadingLayout, View errorLayout) {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		if (replace) {
			// Cleared even when the response is null, so a null first page empties the list.
			list.clear();
		}
		if (response != null) {
			// Unchecked cast: the response must be a List of what the adapter shows.
			list.addAll((List) response);
		}
		// Notify after every change, or the list view and the list fall out of step.
		adapter.notifyDataSetChanged();
	}

	/** Shows the error view, whose tv_error_refresh retries. */
	static void showError(View loadingLayout, View errorLayout) {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	/** Ends a pull refresh or a load more. */
	static void stopLoading(XListView listView) {
		// Both are stopped, since the callback cannot tell which one started the load.
		listView.getFooterView().setState(XListViewFooter.STATE_NORMAL);
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
