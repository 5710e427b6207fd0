/*
 * Caches the child views of one strategy row, plus a reference to the StrategyAdapter that created
 * it.
 */
package com.briratec.yumeprince.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StrategyViewHolder {
	ImageView newImage;
	TextView dateView;
	TextView timeView;
	TextView contentView;
	View lineView;
	LinearLayout layout;
	final StrategyAdapter owner;

	public StrategyViewHolder(StrategyAdapter adapter) {
		this.owner = adapter;
	}
}
