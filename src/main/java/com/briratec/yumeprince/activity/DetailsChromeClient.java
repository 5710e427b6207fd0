package com.briratec.yumeprince.activity;

/**
 * Puts the page title in ActionDetailsActivity's title bar.
 */
class DetailsChromeClient extends TitleChromeClient {

	DetailsChromeClient(ActionDetailsActivity activity) {
		super(activity.titleView);
	}
}
