package com.briratec.yumeprince.activity;

/**
 * Shows ActionDetailsActivity's error view when a load fails.
 */
class DetailsWebViewClient extends ErrorViewClient {

	DetailsWebViewClient(ActionDetailsActivity activity) {
		super(activity.errorLayout);
	}
}
