package com.briratec.yumeprince.activity;

/**
 * Puts the page title in InformationDetailsActivity's title bar.
 */
class InformationDetailsChromeClient extends TitleChromeClient {

	InformationDetailsChromeClient(InformationDetailsActivity activity) {
		// Reads titleText when built, so the activity's views must be found first.
		super(activity.titleText);
	}
}
