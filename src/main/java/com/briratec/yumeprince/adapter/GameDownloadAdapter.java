/*
 * Adapts a list of GameModel to a ListView by handing every row to GameRowHolder.getView, which
 * builds or reuses an item_momo row and binds a fresh download button for that game. The adapter
 * keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
 */
package com.briratec.yumeprince.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briratec.yumeprince.model.GameModel;

import java.util.List;

/**
 * SettingActivity's downloaded games, one game row (name, size, download button) each.
 */
public class GameDownloadAdapter extends BaseAdapter {
	private Context context;
	private List<GameModel> gameList;

	/**
	 * The handler and flag are taken but not used.
	 */
	public GameDownloadAdapter(Context context, List<GameModel> list, Handler handler, boolean flag) {
		this.context = context;
		this.gameList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getItem and getView are not reached for it.
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return GameRowHolder.getView(context, gameList.get(position), convertView, parent);
	}
}
