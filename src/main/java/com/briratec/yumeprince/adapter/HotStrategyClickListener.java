/*
 * Handles a tap on a hot strategy row: it opens StrategyDetailsActivity with an address built from
 * ApiClient.BASE_URL, the post id and the type, then records a Baidu StatService event.
 */
package com.briratec.yumeprince.adapter;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.activity.StrategyDetailsActivity;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.ApiClient;

class HotStrategyClickListener implements View.OnClickListener {
	final HotStrategyAdapter adapter;
	final StrategyModel model;

	HotStrategyClickListener(HotStrategyAdapter adapter, StrategyModel model) {
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context, StrategyDetailsActivity.class);
		// For example, post id 12 and type 3 append "12&type=3" to ApiClient.BASE_URL.
		intent.putExtra(StrategyDetailsActivity.EXTRA_DETAIL_URL, ApiClient.BASE_URL + model.getPost_id() + "&type="
			+ model.getType());
		// The activity is started from the adapter's context, which is the context passed to
		// HotStrategyAdapter.
		adapter.context.startActivity(intent);

		// Counts one "strategy_id" event, with the item's title as the label.
		StatService.onEvent(adapter.context, "strategy_id", model.getTitle(), 1);
	}
}
