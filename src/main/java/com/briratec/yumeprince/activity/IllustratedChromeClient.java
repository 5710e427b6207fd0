package com.briratec.yumeprince.activity;

/**
 * Puts the page title in IllustratedDetailsActivity's title bar.
 */
class IllustratedChromeClient extends TitleChromeClient {

	IllustratedChromeClient(IllustratedDetailsActivity activity) {
		// Reads titleView when built, so the activity's views must be found first.
		super(activity.titleView);
	}
}
