/*
 * Handles a tap on a strategy row: it opens StrategyDetailsActivity with the model's own detail
 * address, then records a Baidu StatService event.
 */
package com.briratec.yumeprince.adapter;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.activity.StrategyDetailsActivity;
import com.briratec.yumeprince.model.StrategyModel;

class StrategyClickListener implements View.OnClickListener {
	final StrategyAdapter adapter;
	final StrategyModel model;

	StrategyClickListener(StrategyAdapter adapter, StrategyModel model) {
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context, StrategyDetailsActivity.class);
		// The address is passed on as the model holds it, without the base-address building that
		// the hot strategy listener does.
		intent.putExtra(StrategyDetailsActivity.EXTRA_DETAIL_URL, model.getDetail_url());
		adapter.context.startActivity(intent);

		// Records one "strategy_id" event labelled with the item's title.
		StatService.onEvent(adapter.context, "strategy_id", model.getTitle(), 1);
	}
}
