/*
 * Shows the about screen with a title bar whose back button is handled by BackClickListener.
 * onCreate inflates the layout, registers the activity with ActivityStack, then calls initViews.
 * The hardware back key leads to the settings screen: it finishes this screen when a
 * SettingActivity is already on the stack, or starts one otherwise. Baidu StatService is told of
 * each pause and resume.
 */
package com.briratec.yumeprince.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.BaseActivity;
import com.briratec.yumeprince.R;

public class AboutUsActivity extends BaseActivity {
	private View titleBar;
	private ImageView backButton;
	private TextView titleView;

	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		titleBar = findViewById(R.id.view_about_title);
		backButton = (ImageView) titleBar.findViewById(R.id.iv_title_bar_left);
		// The title text view is looked up on the whole activity, while the back button is looked
		// up inside the title bar view.
		titleView = (TextView) findViewById(R.id.tv_title_bar_center);
		titleView.setText(getString(R.string.about_itmo));

		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		ActivityStack.getInstance().addActivity(this);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only ACTION_DOWN acts, so the matching key-up of the same press does nothing. When a
			// new SettingActivity is started, this screen is not finished and stays under it.
			if (ActivityStack.getInstance().hasActivity(SettingActivity.class)) {
				this.finish();
			} else {
				startActivity(new Intent(this, SettingActivity.class));
			}
		}
		// Returning true consumes the back key; other keys go to the system.
		return true;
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
