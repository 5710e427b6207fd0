package com.briratec.yumeprince.activity;

import com.briratec.yumeprince.util.ResultCallback;

/**
 * Callback of the material-time list: the response is the whole list and replaces
 * the old one.
 */
class ScTimeDataCallback implements ResultCallback {
	final ScTimeActivity activity;

	ScTimeDataCallback(ScTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response, Object... objects) {
		// Always replaces, as the list comes whole; a null response empties it.
		ListResult.showList(response, true, activity.strategyList, activity.adapter,
				activity.loadingLayout, activity.errorLayout);
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		// Nothing to stop here, only the error view to show.
		ListResult.showError(activity.loadingLayout, activity.errorLayout);
	}
}
