package com.briratec.yumeprince.activity;

/**
 * Puts the page title in ActionDetailsActivity's title bar.
 */
class ActionDetailsChromeClient extends TitleChromeClient {

	ActionDetailsChromeClient(ActionDetailsActivity activity) {
		// Reads titleView when built, so the activity's views must be found first.
		super(activity.titleView);
	}
}
