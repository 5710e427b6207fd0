/*
 * Shows a paged list of strategy items for one fixed channel id, using a pull-to-refresh
 * XListView. onCreate runs initData, then initViews, then initList, because initList uses the
 * adapter and the views those steps create. Every load goes through loadData, which asks ApiClient
 * for page number page of size pageSize and hands the result to EventDataCallback. Pulling down
 * resets to page 1, and loading more increments page. The error screen's refresh text clears the
 * list and starts again from page 1.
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
import com.briratec.yumeprince.adapter.InformationAdapter;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.ApiClient;
import com.briratec.yumeprince.view.XListView;
import com.briratec.yumeprince.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class EventActivity extends BaseFragmentActivity implements View.OnClickListener, XListViewListener {
	/**
	 * One-based page number sent with each request. It is reset to 1 by a refresh and by the error
	 * refresh, and increased by one for each load-more.
	 */
	int page = 1;
	private TextView titleView;
	private LinearLayout leftButtonLayout;
	private Button rightButton;
	private TextView refreshButton;

	/**
	 * With 10 items per page, a load-more after the first request asks for page 2.
	 */
	private int pageSize = 10;
	private String channelId;

	XListView listView;
	List<StrategyModel> strategyList;
	InformationAdapter adapter;
	LinearLayout loadingLayout;
	RelativeLayout errorLayout;

	/**
	 * 初始化数据
	 */
	protected void initData() {
		strategyList = new ArrayList<StrategyModel>();
		// The adapter shares this list object, so filling or clearing strategyList changes what
		// the list shows after notifyDataSetChanged. The games list is passed as null here.
		adapter = new InformationAdapter(this, strategyList, null);
		channelId = "Zhuanqu-yumeprince-1484"; // 活动
	}

	private void loadData() {
		// A new callback object is made for every request, and it receives the activity so it can
		// update the shared list and views.
		ApiClient.getStrategyList(channelId, page, pageSize, new EventDataCallback(this));
	}

	@Override
	protected void initViews() {
		leftButtonLayout = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		titleView = (TextView) findViewById(R.id.tv_title_bar_center);
		rightButton = (Button) findViewById(R.id.btn_title_bar_right);
		listView = (XListView) findViewById(R.id.xlv_information_list);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		refreshButton = (TextView) findViewById(R.id.tv_error_refresh);

		refreshButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButtonLayout.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	protected void initList() {
		// The first request is sent before the adapter and listener are attached to the list view.
		loadData();

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		titleView.setText(getString(R.string.str_main_third));
	}

	@Override
	public void onLoadMore() {
		// Page is increased before the request, so successive load-mores ask for pages 2, 3 and so
		// on.
		page++;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error_refresh:
			page = 1;
			// The list is emptied and the adapter notified before the loading layout is shown, so
			// no stale rows stay visible during the reload.
			strategyList.clear();
			adapter.notifyDataSetChanged();
			loadingLayout.setVisibility(View.VISIBLE);
			loadData();
			break;
		case R.id.ll_title_bar_left:
			this.finish();
			break;
		case R.id.btn_title_bar_right:
			this.startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_information);
		initData();
		initViews();
		initList();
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
