package com.briratec.yumeprince;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the screens that use support fragments. Subclasses call their own hooks in onCreate.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same setup as the plain screens: AppInfo, then the download service if needed.
		BaseActivity.prepare(this);
	}

	/**
	 * Layout {@code <fragment>} tags declare framework fragments (android.app.Fragment), so they
	 * are left to the framework instead of FragmentActivity, which would build support fragments.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return null;
		}
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Empty by default; subclasses such as WikiActivity call them from their own onCreate.
	 */
	protected void initViews() {
	}

	protected void initData() {
	}

	protected void initList() {
	}
}
