/*
 * Shows a paged list of StrategyModel entries for one fixed channel id, requested through
 * ApiClient.getStrategyList with a page number and a page size. onCreate runs initState, which
 * builds the list and adapter, then initViews, then initData, which starts the first request and
 * attaches the adapter and the pull listener. Pull-to-refresh resets page to 1 and load-more
 * advances it. The refresh text in the error layout also empties the list and shows the loading
 * layout before fetching again. A RaidersLoadCallback built around this activity receives each
 * result.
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

public class RaidersActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListViewListener {

	private LinearLayout leftLayout;
	private TextView titleText;
	private Button rightButton;
	private String channelId;
	/**
	 * Package-private, so classes in this package, such as the load callback, can reach the list,
	 * adapter, page and layouts.
	 */
	XListView listView;
	List<StrategyModel> strategyList;
	InformationAdapter adapter;
	LinearLayout loadingLayout;

	RelativeLayout errorLayout;
	private TextView refreshText;
	private int pageSize = 10;

	/**
	 * Page number sent with the next request. It starts at 1, onRefresh and the error refresh set
	 * it back to 1, and onLoadMore adds 1, so after two load-mores the request carries page 3 with
	 * pageSize 10.
	 */
	int page = 1;

	private void initState() {
		strategyList = new ArrayList<StrategyModel>();
		// The adapter is built over strategyList itself, so changes to that list show after
		// notifyDataSetChanged.
		adapter = new InformationAdapter(this, strategyList, null);
		channelId = "Zhuanqu-yumeprince-1253";
	}

	private void loadData() {
		ApiClient.getStrategyList(channelId, page, pageSize,
				new RaidersLoadCallback(this));
	}

	@Override
	protected void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		titleText = (TextView) findViewById(R.id.tv_title_bar_center);
		rightButton = (Button) findViewById(R.id.btn_title_bar_right);
		listView = (XListView) findViewById(R.id.xlv_information_list);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		refreshText = (TextView) findViewById(R.id.tv_error_refresh);
		refreshText.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Only the page number resets here; the list is not cleared before the request.
		page = 1;
		loadData();
	}

	@Override
	protected void initData() {
		// The request starts before the list view is configured; initState has already created
		// strategyList and adapter by then.
		loadData();
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(RaidersActivity.this);
		listView.setAdapter(adapter);
		titleText.setText(getString(R.string.str_main_ten));
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so page always holds the number of the page just asked
		// for.
		page += 1;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_bar_left:
			finish();
			break;
		case R.id.btn_title_bar_right:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_error_refresh:
			// Unlike onRefresh, this path also empties the list and notifies the adapter, so no
			// old rows stay while the loading layout shows.
			page = 1;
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
		setContentView(R.layout.fragment_information);
		// initState must come first, because initViews and initData use the adapter and list it
		// creates; initData in turn needs listView and titleText from initViews.
		initState();
		initViews();
		initData();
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
