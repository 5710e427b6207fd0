package com.briratec.yumeprince.activity;

/**
 * Shows StrategyDetailsActivity's error view when a load fails.
 */
class StrategyWebClient extends ErrorViewClient {

	StrategyWebClient(StrategyDetailsActivity activity) {
		super(activity.errorLayout);
	}
}
