package com.briratec.yumeprince.activity;

import com.briratec.yumeprince.util.ResultCallback;

import java.util.List;

/**
 * Callback of the game request on the information screen: the games replace gameList, which the
 * adapter shows above the strategies. The loading view is left to InformationStrategyCallback.
 */
class InformationGameCallback implements ResultCallback {
	final InformationActivity activity;

	InformationGameCallback(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response, Object... objects) {
		// Cleared even when the response is null, so null empties the game rows.
		activity.gameList.clear();
		if (response != null) {
			activity.gameList.addAll((List) response);
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		// Shows the same error view as a failed strategy request.
		ListResult.showError(activity.loadingLayout, activity.errorLayout);
	}
}
