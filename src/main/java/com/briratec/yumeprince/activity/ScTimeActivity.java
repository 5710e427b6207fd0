/*
 * Shows a list of strategy entries fetched from the server, under the title from str_main_two.
 * onCreate builds the backing list and adapter, binds views in initViews, then starts loadData.
 * ScTimeDataCallback receives this activity, so it can reach the package-private list, adapter and
 * layout fields. The title bar's back button closes the screen, its right button opens
 * SettingActivity, and the error view's refresh text clears the list and fetches again.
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

public class ScTimeActivity extends BaseFragmentActivity implements View.OnClickListener{

	List<StrategyModel> strategyList;
	HotStrategyAdapter adapter;
	
	private TitleBar titleBar;
	XListView listView;
	LinearLayout loadingLayout;
	private TextView titleText;
	private Button rightButton;	//右侧按钮
	private LinearLayout backLayout;
	RelativeLayout errorLayout;
	private TextView errorRefresh;
		
	/** 加载网络数据 */
	private void loadData(){
		ApiClient.getScTimeList(new ScTimeDataCallback(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_gem_drop);
		
		// The list and adapter must exist before initViews, because initViews hands adapter to the
		// list view; swapping the order would attach a null adapter.
		strategyList = new ArrayList<>();
		adapter = new HotStrategyAdapter(this, strategyList);
		
		initViews();
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.view_strategy_title);
		backLayout = (LinearLayout) titleBar.findViewById(R.id.ll_title_bar_left);
		titleText = (TextView) titleBar.findViewById(R.id.tv_title_bar_center);
		rightButton = (Button) titleBar.findViewById(R.id.btn_title_bar_right);
		listView = (XListView) findViewById(R.id.xlv_strategy_list);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		errorRefresh = (TextView) findViewById(R.id.tv_error_refresh);
		
		errorRefresh.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// Both pull gestures are off, so the list only changes through loadData results and the
		// retry button.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		titleText.setText(getString(R.string.str_main_two));
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_title_bar_left:
			finish();
			
			break;
		case R.id.btn_title_bar_right:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.tv_error_refresh:
			// Clearing and notifying first removes the old rows on screen, and the loading view is
			// shown before the new request starts, so one retry yields one fresh list instead of
			// old rows plus new ones.
			strategyList.clear();
			adapter.notifyDataSetChanged();
			loadingLayout.setVisibility(View.VISIBLE);
			loadData();
			break;
			
		default:
			break;
		}		
	}	

}
