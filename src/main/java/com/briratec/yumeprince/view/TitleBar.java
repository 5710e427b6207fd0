package com.briratec.yumeprince.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.briratec.yumeprince.R;

/**
 * Title bar declared in layouts; its children (ll_title_bar_left, iv_title_bar_left,
 * tv_title_bar_center, btn_title_bar_right) come from view_title_bar and are looked up by the
 * activities themselves.
 */
public class TitleBar extends LinearLayout {

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true puts the layout's views inside this bar while it is built, so their
		// ids can be found at once.
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
	}
}
