/*
 * Feeds one ListView two kinds of rows from two shared lists. Positions below the game count map
 * to gameList and render through GameRowHolder. The remaining positions map to strategyList,
 * shifted by that count, and render as item_strategy article rows. getItemViewType chooses the
 * branch in getView and also the framework's recycling pool, so a recycled view given to either
 * branch was built by that same branch.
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
import com.briratec.yumeprince.model.GameModel;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.TimeFormatter;

import java.util.List;

/**
 * Game rows (with download buttons) first, then article rows; it reads the lists it was given, so
 * callers fill those same lists and call notifyDataSetChanged. A null game list shows articles only.
 */
public class InformationAdapter extends BaseAdapter {
	Context context;
	private List<StrategyModel> strategyList;
	private List<GameModel> gameList;

	public InformationAdapter(Context context, List<StrategyModel> strategyList, List<GameModel> gameList) {
		this.context = context;
		this.strategyList = strategyList;
		this.gameList = gameList;
	}

	private int getGameCount() {
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public int getCount() {
		return getGameCount() + (strategyList == null ? 0 : strategyList.size());
	}

	@Override
	public Object getItem(int position) {
		int gameCount = getGameCount();
		// Example: with 2 games and 3 articles, position 1 returns gameList.get(1) and position 3
		// returns strategyList.get(1).
		if (position < gameCount) {
			return gameList.get(position);
		}
		return strategyList.get(position - gameCount);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One recycling pool per value that getItemViewType returns; every returned type must be
		// below this count.
		return 2;
	}

	/**
	 * 0 for a game row, 1 for an article row.
	 */
	@Override
	public int getItemViewType(int position) {
		return position < getGameCount() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return GameRowHolder.getView(context, gameList.get(position), convertView, parent);
		}

		View view = convertView;
		InformationViewHolder viewHolder;

		// The same shift as in getItem: position minus the game count indexes the article list.
		StrategyModel model = strategyList.get(position - getGameCount());
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_strategy, parent, false);
			viewHolder = new InformationViewHolder(this);
			viewHolder.layout = (LinearLayout) view.findViewById(R.id.ll_item_strategy);
			viewHolder.newImage = (ImageView) view.findViewById(R.id.iv_item_strategy_new);
			viewHolder.dateView = (TextView) view.findViewById(R.id.tv_item_strategy_date);
			viewHolder.contentView = (TextView) view.findViewById(R.id.tv_item_strategy_content);
			viewHolder.lineView = view.findViewById(R.id.view_strategy_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (InformationViewHolder) view.getTag();
		}
		// 设置日期
		viewHolder.dateView.setText(TimeFormatter.format(model.getCreate_time()));
		// 设置标题
		viewHolder.contentView.setText(model.getTitle());
		// A new listener per bind captures this row's model, so a recycled row opens the article
		// it now shows rather than the one it showed before.
		viewHolder.layout.setOnClickListener(new InformationClickListener(this, model));

		// 隐藏新攻略标记，最后一项隐藏line
		viewHolder.newImage.setVisibility(View.GONE);
		// Only the last row of the whole list hides its divider; every other row sets it visible
		// again, because a recycled row may come from the end.
		if (position + 1 == getCount()) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
