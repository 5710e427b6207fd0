package com.briratec.yumeprince.activity;

/**
 * Puts the page title in InformationDetailsActivity's title bar.
 */
class DetailWebChromeClient extends TitleChromeClient {

	DetailWebChromeClient(InformationDetailsActivity activity) {
		super(activity.titleText);
	}
}
