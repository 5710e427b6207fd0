package com.briratec.yumeprince.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.download.DownloadButtonBinder;
import com.briratec.yumeprince.download.DownloadUtils;
import com.briratec.yumeprince.model.GameModel;

/**
 * Caches one game row's child views (item_momo layout); InformationAdapter and GameDownloadAdapter
 * both build and bind their game rows through getView.
 */
class GameRowHolder {
	ImageView headImage;
	TextView nameView;
	TextView sizeView;
	TextView downloadView;
	ProgressBar progressBar;

	/**
	 * Binds the game to convertView, which must be null or a row made here, and returns the row.
	 */
	static View getView(Context context, GameModel game, View convertView, ViewGroup parent) {
		View view = convertView;
		GameRowHolder viewHolder;

		// A new row inflates its views once and stores them in the tag; a recycled row reads them
		// back, so a convertView from another layout fails the cast.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_momo, parent, false);
			viewHolder = new GameRowHolder();
			viewHolder.headImage = (ImageView) view.findViewById(R.id.iv_item_momo_head);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_item_momo_name);
			viewHolder.sizeView = (TextView) view.findViewById(R.id.tv_item_momo_introduce);
			viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_item_momo_download);
			viewHolder.downloadView = (TextView) view.findViewById(R.id.tv_item_momo_download);
			view.setTag(viewHolder);
		} else {
			viewHolder = (GameRowHolder) view.getTag();
		}

		// 设置名称与大小
		viewHolder.nameView.setText(game.getName());
		viewHolder.sizeView.setText(game.getSize());
		// The icon is always the app logo; the game's own icon field is not loaded here.
		viewHolder.headImage.setImageResource(R.drawable.ic_yumeprice_logo);

		// 绑定下载进度与按钮; a new binder per bind, as in MomoAdapter, so a recycled row keeps no
		// state from an earlier game.
		DownloadButtonBinder binder = new DownloadButtonBinder(context);
		// Every row passes 1 to fromGame, whatever the game's downloadRoute is.
		binder.bind(viewHolder.progressBar, viewHolder.downloadView, viewHolder.sizeView,
				DownloadUtils.fromGame(game, 1));
		binder.refresh();
		return view;
	}
}
