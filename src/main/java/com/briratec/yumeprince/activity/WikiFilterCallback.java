package com.briratec.yumeprince.activity;

import android.view.View;

import com.briratec.yumeprince.model.ScreenGlxModel;
import com.briratec.yumeprince.util.ResultCallback;

/**
 * Callback of the wiki filter request; it stores the rarity and attribute options for the filter
 * dialog.
 */
class WikiFilterCallback implements ResultCallback {
	final WikiActivity activity;

	WikiFilterCallback(WikiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response, Object... objects) {
		// Unchecked cast; a null response leaves filterModel null, so the filter button stays
		// inert and loadData asks again.
		activity.filterModel = (ScreenGlxModel) response;
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		// Shows the error view even if the list itself loaded; a retry requests both.
		activity.loadingLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.VISIBLE);
	}
}
