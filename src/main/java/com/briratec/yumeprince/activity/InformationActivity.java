/*
 * Shows a combined list of games and strategy items for one fixed channel id in a pull-to-refresh
 * XListView. onCreate runs initData, then initViews, then initList, because initList needs the
 * adapter and views those create. Each call to loadData sends two separate requests: a game fetch
 * handled by InformationGameCallback, and a paged strategy fetch handled by
 * InformationStrategyCallback. The game fetch is repeated on every refresh and load-more. The
 * adapter holds both lists, so the callbacks and the error refresh change what it shows by
 * changing those lists.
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
import com.briratec.yumeprince.model.GameModel;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.ApiClient;
import com.briratec.yumeprince.view.XListView;
import com.briratec.yumeprince.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseFragmentActivity implements View.OnClickListener, XListViewListener {
	/**
	 * One-based page number for the strategy request only. The game request takes no page.
	 */
	int page = 1;
	private TextView titleView;
	private LinearLayout leftButtonLayout;
	private Button rightButton;
	private TextView refreshButton;

	private int pageSize = 10;
	private String channelId;

	XListView listView;
	List<StrategyModel> strategyList;
	/**
	 * Shared with the adapter as its second data source, and emptied along with strategyList by
	 * the error refresh.
	 */
	List<GameModel> gameList;
	InformationAdapter adapter;
	LinearLayout loadingLayout;
	RelativeLayout errorLayout;

	/**
	 * 初始化数据
	 */
	protected void initData() {
		strategyList = new ArrayList<StrategyModel>();
		gameList = new ArrayList<GameModel>();
		adapter = new InformationAdapter(this, strategyList, gameList);
		// Fixed channel id used for every strategy request from this screen.
		channelId = "Zhuanqu-yumeprince-1";
	}

	private void loadData() {
		// Both requests leave at once and their callbacks may run in either order.
		ApiClient.fetchGames(new InformationGameCallback(this));
		ApiClient.getStrategyList(channelId, page, pageSize, new InformationStrategyCallback(this));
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
		// The first requests are sent before the adapter and the refresh and load-more listener
		// are attached.
		loadData();

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		titleView.setText(getString(R.string.str_main_one));
	}

	@Override
	public void onLoadMore() {
		// Page goes up before the request. For example, with pageSize 10, a second load-more asks
		// for page 3, while still refetching the games.
		page++;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error_refresh:
			page = 1;
			// Both lists are cleared and the adapter is notified before the loading layout
			// appears, so no stale rows stay on screen.
			strategyList.clear();
			gameList.clear();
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
