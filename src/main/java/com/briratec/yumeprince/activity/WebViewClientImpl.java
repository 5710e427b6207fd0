package com.briratec.yumeprince.activity;

/**
 * Shows WebViewActivity's error view when a load fails.
 */
class WebViewClientImpl extends ErrorViewClient {

	WebViewClientImpl(WebViewActivity activity) {
		// Reads errorLayout when built, so the activity's views must be found first.
		super(activity.errorLayout);
	}
}
