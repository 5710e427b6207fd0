/*
 * Shows a single, unpaged list of StrategyModel entries fetched through ApiClient.getLoveUpList.
 * onCreate builds the backing list and HotStrategyAdapter before initViews, because initViews
 * attaches that adapter to the XListView. loadData then starts the request with a
 * LoveUpLoadCallback built around this activity. Pull-to-refresh and load-more are both turned
 * off, so the refresh text in the error layout is the only way to fetch again.
 */
package com.briratec.yumeprince.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.BaseFragmentActivity;
import com.briratec.yumeprince.R;
import com.briratec.yumeprince.adapter.HotStrategyAdapter;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.ApiClient;
import com.briratec.yumeprince.view.TitleBar;
import com.briratec.yumeprince.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class LoveUpActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TitleBar titleBar;
	private LinearLayout leftLayout;
	private TextView titleText;
	private Button rightButton;

	/**
	 * Package-private, so classes in this package, such as the load callback, can reach the list
	 * view, its data and the loading and error layouts.
	 */
	XListView listView;
	List<StrategyModel> strategyList;
	HotStrategyAdapter adapter;
	LinearLayout loadingLayout;

	RelativeLayout errorLayout;
	private TextView refreshText;

	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.view_strategy_title);
		leftLayout = (LinearLayout) titleBar
				.findViewById(R.id.ll_title_bar_left);
		titleText = (TextView) titleBar.findViewById(R.id.tv_title_bar_center);
		rightButton = (Button) titleBar.findViewById(R.id.btn_title_bar_right);
		listView = (XListView) findViewById(R.id.xlv_strategy_list);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		refreshText = (TextView) findViewById(R.id.tv_error_refresh);
		refreshText.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		// With both pull gestures off, the XListView never calls back for refresh or load-more,
		// and no listener is set for them.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		titleText.setText(getString(R.string.str_main_five));
	}

	private void loadData() {
		// Nothing is returned here; the callback built around this activity receives the outcome.
		ApiClient.getLoveUpList(new LoveUpLoadCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_bar_left:
			finish();
			break;
		case R.id.btn_title_bar_right:
			// Opens settings on top of this screen without finishing it.
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_error_refresh:
			// Stale rows are cleared and the adapter is notified before the loading layout is
			// shown, so the old entries disappear while the new request runs.
			strategyList.clear();
			adapter.notifyDataSetChanged();
			loadingLayout.setVisibility(View.VISIBLE);
			loadData();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_gem_drop);
		// Created before initViews, which passes adapter to listView.setAdapter; reversing the
		// order would attach null.
		strategyList = new ArrayList<StrategyModel>();
		adapter = new HotStrategyAdapter(LoveUpActivity.this, strategyList);
		initViews();
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
