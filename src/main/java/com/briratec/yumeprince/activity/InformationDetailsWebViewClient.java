package com.briratec.yumeprince.activity;

/**
 * Shows InformationDetailsActivity's error view when a load fails.
 */
class InformationDetailsWebViewClient extends ErrorViewClient {

	InformationDetailsWebViewClient(InformationDetailsActivity activity) {
		// Reads errorLayout when built, so the activity's views must be found first.
		super(activity.errorLayout);
	}
}
