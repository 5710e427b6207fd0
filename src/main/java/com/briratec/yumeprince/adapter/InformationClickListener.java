/*
 * Starts the article details screen when an article row is tapped, passing that article's detail
 * URL as an extra. The model is fixed when InformationAdapter binds the row, and the adapter's
 * context both builds the intent and starts the activity.
 */
package com.briratec.yumeprince.adapter;

import android.content.Intent;
import android.view.View;

import com.briratec.yumeprince.activity.InformationDetailsActivity;
import com.briratec.yumeprince.model.StrategyModel;

/**
 * Opens InformationDetailsActivity with the article's detail URL.
 */
class InformationClickListener implements View.OnClickListener {
	final InformationAdapter adapter;
	final StrategyModel model;

	InformationClickListener(InformationAdapter adapter, StrategyModel model) {
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context, InformationDetailsActivity.class);
		intent.putExtra(InformationDetailsActivity.DETAIL_URL, model.getDetail_url());
		adapter.context.startActivity(intent);
	}
}
