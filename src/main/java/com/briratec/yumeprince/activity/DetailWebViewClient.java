package com.briratec.yumeprince.activity;

/**
 * Shows InformationDetailsActivity's error view when a load fails.
 */
class DetailWebViewClient extends ErrorViewClient {

	DetailWebViewClient(InformationDetailsActivity activity) {
		super(activity.errorLayout);
	}
}
