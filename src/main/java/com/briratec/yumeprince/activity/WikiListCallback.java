package com.briratec.yumeprince.activity;

import android.view.View;

import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.ResultCallback;

import java.util.List;

/**
 * Callback of the wiki list request; it replaces the activity's entries and their titles, so it
 * must run on the UI thread.
 */
class WikiListCallback implements ResultCallback {
	final WikiActivity activity;

	WikiListCallback(WikiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response, Object... objects) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.GONE);
		// Both lists are cleared and refilled together, so an entry's index is always its title's
		// index.
		activity.entryList.clear();
		activity.titleList.clear();
		// A null response is an empty list.
		if (response != null) {
			List list = (List) response;
			for (Object item : list) {
				// Each item must be a StrategyModel; any other type throws ClassCastException
				// here.
				StrategyModel model = (StrategyModel) item;
				activity.entryList.add(model);
				activity.titleList.add(model.getTitle());
			}
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		// On failure the old entries stay in the lists and only the error view changes.
		activity.loadingLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.VISIBLE);
	}
}
