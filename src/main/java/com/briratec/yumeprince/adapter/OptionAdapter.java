/*
 * Shows a list of strings as plain one-line rows using the platform's simple_list_item_1 layout,
 * and reuses recycled rows.
 */
package com.briratec.yumeprince.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per string; it reads the list it was given, so callers change that same list.
 */
public class OptionAdapter extends BaseAdapter {
	private List<String> optionList;
	private Context context;

	public OptionAdapter(List<String> list, Context context) {
		this.optionList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never reached for it.
		return optionList == null ? 0 : optionList.size();
	}

	@Override
	public Object getItem(int position) {
		return optionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every row is made below from simple_list_item_1, whose root is a
		// TextView.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,
					parent, false);
		}
		// Text is set on every bind, new or recycled, so a reused row never keeps its earlier
		// string.
		view.setText(optionList.get(position));
		return view;
	}
}
