package com.briratec.yumeprince.activity;

import android.view.View;

import com.briratec.yumeprince.util.ResultCallback;

import java.util.List;

/**
 * Callback of a raiders list page: page 1 replaces the list, later pages append to it. It writes straight into
 * the activity's views and list, so it must run on the UI thread.
 */
class RaidersLoadCallback implements ResultCallback {
	final RaidersActivity activity;

	RaidersLoadCallback(RaidersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response, Object... objects) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.GONE);
		activity.listView.getFooterView().setState(0);
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		if (response != null) {
			List array = (List) response;
			if (activity.page == 1) {
				activity.strategyList.clear();
			}
			activity.strategyList.addAll(array);
			activity.adapter.notifyDataSetChanged();
		} else if (activity.page == 1) {
			// An empty first page leaves an empty list; an empty later page changes nothing.
			activity.strategyList.clear();
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.VISIBLE);
		activity.listView.getFooterView().setState(0);
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}
}
