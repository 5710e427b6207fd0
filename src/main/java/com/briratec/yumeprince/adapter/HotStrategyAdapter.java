/*
 * Binds a list of strategy items to rows inflated from R.layout.item_strategy. Each row shows a
 * formatted creation date and a title, and opens the item through HotStrategyClickListener when
 * its layout is tapped. getView reuses recycled rows through a HotStrategyViewHolder stored as the
 * view's tag. It also marks the first three positions with a "new" image and hides the divider
 * line on the last row.
 */
package com.briratec.yumeprince.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.TimeFormatter;

import java.util.List;

public class HotStrategyAdapter extends BaseAdapter {
	/**
	 * Package-visible so HotStrategyClickListener can start activities from it.
	 */
	Context context;
	private List<StrategyModel> strategyList;

	public HotStrategyAdapter(Context context, List<StrategyModel> list) {
		this.context = context;
		this.strategyList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still index the list directly and
		// assume it is non-null.
		return strategyList == null ? 0 : strategyList.size();
	}

	@Override
	public Object getItem(int position) {
		return strategyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The holder is created once per inflated row and recovered from the tag on reuse. That
		// saves repeated findViewById calls.
		HotStrategyViewHolder viewHolder;

		StrategyModel model = strategyList.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_strategy, parent, false);
			viewHolder = new HotStrategyViewHolder(this);
			viewHolder.layout = (LinearLayout) view.findViewById(R.id.ll_item_strategy);
			viewHolder.newImage = (ImageView) view.findViewById(R.id.iv_item_strategy_new);
			viewHolder.dateView = (TextView) view.findViewById(R.id.tv_item_strategy_date);
			viewHolder.timeView = (TextView) view.findViewById(R.id.tv_item_strategy_time);
			viewHolder.contentView = (TextView) view.findViewById(R.id.tv_item_strategy_content);
			viewHolder.lineView = view.findViewById(R.id.view_strategy_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (HotStrategyViewHolder) view.getTag();
		}
		// 设置日期
		viewHolder.dateView.setText(TimeFormatter.format(model.getCreate_time()));
		// 设置标题
		viewHolder.contentView.setText(model.getTitle());
		// A new listener is attached on every bind, so a recycled row always opens the item now
		// shown in it, not the one it showed before.
		viewHolder.layout.setOnClickListener(new HotStrategyClickListener(this, model));

		// 前三项显示新攻略标记，最后一项隐藏line
		if (position < 3) {
			viewHolder.newImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.newImage.setVisibility(View.GONE);
		}
		if (position + 1 == getCount()) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
