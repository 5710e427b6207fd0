package com.briratec.yumeprince.activity;

/**
 * Puts the page title in StrategyDetailsActivity's title bar.
 */
class StrategyChromeClient extends TitleChromeClient {

	StrategyChromeClient(StrategyDetailsActivity activity) {
		super(activity.titleText);
	}
}
