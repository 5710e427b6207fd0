package com.briratec.yumeprince.activity;

/**
 * Shows IllustratedDetailsActivity's error view when a load fails.
 */
class IllustratedWebViewClient extends ErrorViewClient {

	IllustratedWebViewClient(IllustratedDetailsActivity activity) {
		// Reads errorLayout when built, so the activity's views must be found first.
		super(activity.errorLayout);
	}
}
