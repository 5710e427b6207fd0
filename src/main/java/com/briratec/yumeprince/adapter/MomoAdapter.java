/*
 * Binds a list of MomoModel entries to rows that show a name, a description, a fixed logo and a
 * download progress bar with a button. A DownloadButtonBinder ties each row to the DownloadData
 * built from its model. The constructor casts the context to SettingActivity and registers this
 * adapter as its SettingCallback. That lets the activity set a one-shot pending-download flag. The
 * next getView call to run checks the install status of the row it binds, and then opens, restarts
 * or starts the download.
 */
package com.briratec.yumeprince.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.activity.SettingActivity;
import com.briratec.yumeprince.activity.SettingCallback;
import com.briratec.yumeprince.download.DownloadButtonBinder;
import com.briratec.yumeprince.download.DownloadData;
import com.briratec.yumeprince.download.DownloadUtils;
import com.briratec.yumeprince.model.MomoModel;
import com.briratec.yumeprince.util.ApkInstaller;

import java.util.List;

public class MomoAdapter extends BaseAdapter implements SettingCallback {
	private Context context;
	private List<MomoModel> momoList;
	/**
	 * One-shot flag set through setDownloadPending. It is cleared by the first getView call that
	 * sees it, so it acts on whichever row is bound next.
	 */
	private boolean downloadPending = false;

	public MomoAdapter(Context context, List<MomoModel> list) {
		this.context = context;
		this.momoList = list;
		((SettingActivity) this.context).setListener(this);
	}

	@Override
	public void setDownloadPending(boolean pending) {
		this.downloadPending = pending;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index it directly.
		return momoList == null ? 0 : momoList.size();
	}

	@Override
	public Object getItem(int position) {
		return momoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MomoViewHolder viewHolder;

		final MomoModel model = momoList.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_momo, parent, false);
			viewHolder = new MomoViewHolder(this);
			viewHolder.layout = (LinearLayout) view.findViewById(R.id.ll_item_momo);
			viewHolder.headImage = (ImageView) view.findViewById(R.id.iv_item_momo_head);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_item_momo_name);
			viewHolder.introView = (TextView) view.findViewById(R.id.tv_item_momo_introduce);
			viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_item_momo_download);
			viewHolder.downloadView = (TextView) view.findViewById(R.id.tv_item_momo_download);
			view.setTag(viewHolder);
		} else {
			viewHolder = (MomoViewHolder) view.getTag();
		}

		// 设置名称
		viewHolder.nameView.setText(model.getName());
		// 设置介绍
		viewHolder.introView.setText(model.getDescription());
		// 设置头像图片
		viewHolder.headImage.setImageResource(R.drawable.setting_momo_logo);

		// 绑定下载进度与按钮
		final DownloadData downloadData = DownloadUtils.fromMomo(model);
		// A new binder is made on every bind, and refresh right after bind shows the row's current
		// download state at once.
		DownloadButtonBinder binder = new DownloadButtonBinder(context);
		binder.bind(viewHolder.progressBar, viewHolder.downloadView, viewHolder.introView, downloadData);
		binder.refresh();
		// 只处理一次待执行的下载请求
		if (downloadPending) {
			// The flag is cleared before acting, so later binds of other rows do not repeat the
			// download action.
			downloadPending = false;
			// Status 0 opens the installed app, 1 restarts then starts the download, and 2 starts it;
			// other values do nothing.
			switch (DownloadUtils.checkInstallStatus(context, downloadData)) {
			case 0:
				ApkInstaller.openApp(context, downloadData.getDownloadPackage());
				break;
			case 1:
				DownloadUtils.restartDownload(context, downloadData);
				DownloadUtils.startDownload(context, downloadData);
				break;
			case 2:
				DownloadUtils.startDownload(context, downloadData);
				break;
			}
		}
		return view;
	}
}
