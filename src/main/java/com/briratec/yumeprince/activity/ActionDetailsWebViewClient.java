package com.briratec.yumeprince.activity;

/**
 * Shows ActionDetailsActivity's error view when a load fails.
 */
class ActionDetailsWebViewClient extends ErrorViewClient {

	ActionDetailsWebViewClient(ActionDetailsActivity activity) {
		// Reads errorLayout when built, so the activity's views must be found first.
		super(activity.errorLayout);
	}
}
