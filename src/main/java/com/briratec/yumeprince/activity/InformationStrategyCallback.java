package com.briratec.yumeprince.activity;

import com.briratec.yumeprince.util.ResultCallback;

/**
 * Callback of the strategies of the information screen: page 1 replaces the list, later pages append
 * to it.
 */
class InformationStrategyCallback implements ResultCallback {
	final InformationActivity activity;

	InformationStrategyCallback(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response, Object... objects) {
		// Called first on both paths so the header and footer never stay loading.
		ListResult.stopLoading(activity.listView);
		// page is read when the answer arrives, so it must still hold the requested page.
		ListResult.showList(response, activity.page == 1, activity.strategyList, activity.adapter,
				activity.loadingLayout, activity.errorLayout);
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		ListResult.stopLoading(activity.listView);
		ListResult.showError(activity.loadingLayout, activity.errorLayout);
	}
}
