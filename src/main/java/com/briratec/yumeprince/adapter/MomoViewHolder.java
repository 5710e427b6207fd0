/*
 * Caches the child views of one Momo row, plus a reference to the adapter that created it.
 */
package com.briratec.yumeprince.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MomoViewHolder {
	ImageView headImage;
	TextView nameView;
	TextView introView;
	TextView downloadView;
	ProgressBar progressBar;
	LinearLayout layout;
	final MomoAdapter owner;

	public MomoViewHolder(MomoAdapter adapter) {
		this.owner = adapter;
	}
}
