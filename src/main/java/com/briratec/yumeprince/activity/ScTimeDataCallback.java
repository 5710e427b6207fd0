package com.briratec.yumeprince.activity;

import android.view.View;

import com.briratec.yumeprince.util.ResultCallback;

import java.util.List;

/**
 * Callback of the time-table list: the response is the whole list and replaces the old one. It writes straight
 * into the activity's views and list, so it must run on the UI thread.
 */
class ScTimeDataCallback implements ResultCallback {
	final ScTimeActivity activity;

	ScTimeDataCallback(ScTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response, Object... objects) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.GONE);
		activity.strategyList.clear();
		if (response != null) {
			activity.strategyList.addAll((List) response);
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.VISIBLE);
	}
}
