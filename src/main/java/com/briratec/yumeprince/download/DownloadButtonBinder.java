/*
 * Drives a download button made of a progress bar, a title view and an action view for one
 * DownloadData. bind stores the views and the item, then picks a bind*State method from two
 * sources: the stored database row for the item's download path and any live task in the service's
 * task map. Each such method sets the title text, the title's click listener and which of the
 * progress bar and action view is shown. refresh, called after bind, only updates progress,
 * visibility and some titles from the current row and task, without replacing the click listener.
 * All clicks go to small listener classes that hold this binder and read its context.
 */
package com.briratec.yumeprince.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.yumeprince.R;

import java.io.File;
import java.util.Map;

/**
 * 下载按钮绑定器
 */
public class DownloadButtonBinder {
	/**
	 * Shared with the listener classes, which read it when clicked rather than keeping their own,
	 * so replacing it later changes the context their clicks use.
	 */
	public Context context;

	private ProgressBar progressBar;

	private TextView titleView;

	private TextView actionView;

	/**
	 * Set by bind and read by refresh, so bind must run before refresh.
	 */
	private DownloadData downloadData;

	public DownloadButtonBinder(Context context) {
		this.context = context;
	}

	/**
	 * 根据应用安装状态绑定
	 *
	 * @param downloadData
	 */
	private void bindInstalledState(final DownloadData downloadData) {
		StartListener startListener = new StartListener(this, downloadData);
		UpdateListener updateListener = new UpdateListener(this, downloadData);
		OpenAppListener openAppListener = new OpenAppListener(this,
				downloadData);

		// checkInstallStatus returns 0 when the package is installed and current, 1 when the
		// remote version is newer and 2 when it is not installed. The three cases map these to
		// open, update and download.
		int status = DownloadUtils.checkInstallStatus(context, downloadData);

		switch (status) {
		case 0:
			// 已安装
			titleView.setText(R.string.download_open);
			titleView.setOnClickListener(openAppListener);
			actionView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case 1:
			// 有更新
			titleView.setText(R.string.download_update);
			titleView.setOnClickListener(updateListener);
			actionView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case 2:
			progressBar.setMax(100);
			progressBar.setProgress(100);

			titleView.setText(R.string.download_download);
			titleView.setOnClickListener(startListener);
			actionView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	private void bindWaitingState(DownloadData downloadData,
			FileDownloader task) {
		WaitCancelListener cancelListener = new WaitCancelListener(this,
				downloadData);

		titleView.setText(R.string.download_wait);
		titleView.setOnClickListener(cancelListener);
		actionView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定到安装包完成状态
	 *
	 * @param downloadData
	 * @param file
	 */
	private void bindFileState(final DownloadData downloadData, File file) {
		OpenInstalledListener openInstalledListener = new OpenInstalledListener(
				this, downloadData);
		RestartListener restartListener = new RestartListener(this,
				downloadData);
		InstallListener installListener = new InstallListener(this, file);

		// Status 0 means the installed app is already current, so the title opens it. Statuses 1
		// and 2 fall to default and offer to install the downloaded file.
		int status = DownloadUtils.checkInstallStatus(context, downloadData);
		switch (status) {
		case 0:
			progressBar.setMax(100);
			progressBar.setProgress(100);

			titleView.setText(R.string.download_open);
			titleView.setOnClickListener(openInstalledListener);
			actionView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			progressBar.setMax(100);
			progressBar.setProgress(100);

			titleView.setText(R.string.download_install);
			titleView.setOnClickListener(installListener);
			actionView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 绑定到异常失败状态
	 *
	 * @param downloadData
	 */
	private void bindRetryState(DownloadData downloadData) {
		RetryListener retryListener = new RetryListener(this, downloadData);

		titleView.setText(R.string.download_retry);
		titleView.setOnClickListener(retryListener);
		actionView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 绑定到下载中状态
	 *
	 * @param downloadData
	 * @param task
	 */
	private void bindDownloadingState(DownloadData downloadData,
			FileDownloader task) {
		CancelListener cancelListener = new CancelListener(this, downloadData);

		titleView.setText(R.string.download_downloading);
		titleView.setOnClickListener(cancelListener);
		actionView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定到继续下载状态
	 *
	 * @param downloadData
	 */
	private void bindContinueState(DownloadData downloadData) {
		ResumeListener resumeListener = new ResumeListener(this, downloadData);

		titleView.setText(R.string.download_continue);
		titleView.setOnClickListener(resumeListener);
		actionView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新显示按钮
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void refresh() {
		FileDownloader task = DownloadUtils.getTask(downloadData
				.getDownloadPath());

		// 根据数据库中的下载状态确定视图
		DownloadData dbData = DownloadService.getDownloadStore()
				.queryByPath(downloadData.getDownloadPath());

		// Without a row, the else branch resets to the idle look. With one, the first switch sets
		// progress and visibility by status, and the second then overrides the title for some
		// statuses.
		if (dbData != null) {
			switch (dbData.getStatus()) {
			case 0:
			case 6:
			case 7:
			case 8:
			case 9:
				// Statuses 0 and 6 to 9 show the idle look: the progress bar is filled and hidden
				// and the action view is shown, while the title text set by bind is kept.
				progressBar.setMax(100);
				progressBar.setProgress(100);

				actionView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				// Progress changes only when a task is live. For example, 300 of 1200 bytes sets
				// the bar to 300 of max 1200 and the title to 25%. Without a task, this case
				// changes nothing.
				if (task != null) {
					String currentPercent = DownloadUtils.formatPercent(
							task.getDownloadedBytes(), task.getTotalSize());

					titleView.setText(currentPercent);

					progressBar.setMax(task.getTotalSize());
					progressBar.setProgress(task.getDownloadedBytes());

					actionView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			}

			// Runs after the first switch, so these titles replace the percentage for statuses 1,
			// 2 and 4, while status 3 keeps the percentage as its title. Status 5, which neither
			// switch lists, leaves the views as bind set them.
			switch (dbData.getStatus()) {
			case 1:
				titleView.setText(this.context
						.getString(R.string.download_wait));
				actionView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 2:
				titleView.setText(this.context
						.getString(R.string.download_prepare));
				actionView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 4:
				titleView.setText(this.context
						.getString(R.string.download_continue));
				actionView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			}

		} else {
			progressBar.setMax(100);
			progressBar.setProgress(100);
			actionView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定DownloadButton
	 *
	 * @param progressBar
	 * @param titleView
	 * @param actionView
	 * @param downloadData
	 */
	public void bind(ProgressBar progressBar, TextView titleView,
			TextView actionView, DownloadData downloadData) {
		// 保存控件值
		this.progressBar = progressBar;
		this.titleView = titleView;
		this.actionView = actionView;
		this.downloadData = downloadData;

		DownloadData dbData = DownloadService.getDownloadStore().queryByPath(
				downloadData.getDownloadPath());
		Map<String, FileDownloader> downloadTasks = DownloadService
				.getDownloadTasks();

		// With no stored row, a live task in state 1 shows waiting, state 9 shows retry and state
		// 4 shows the install-status buttons. Any other task state leaves the views as they were.
		// With no task at all, the install status decides.
		if (dbData == null) {// 不存在于数据库中的操作
			FileDownloader task = downloadTasks.get(downloadData
					.getDownloadPath());

			if (task != null) {
				int state = task.getState();

				if (state == 1) {
					bindWaitingState(downloadData, task);
				} else if (state == 9) {
					bindRetryState(downloadData);
				} else if (state == 4) {
					bindInstalledState(downloadData);
				}
			} else {
				// 数据库中不存在下载数据且没有下载任务
				bindInstalledState(downloadData);
			}
		} else {
			FileDownloader task = downloadTasks.get(downloadData
					.getDownloadPath());

			// With a stored row and a live task, state 4 shows continue, state 1 waiting, states
			// 2, 3 or 6 downloading and state 9 retry. Other states change nothing.
			if (task != null) {
				int state = task.getState();

				if (state == 4) {
					bindContinueState(downloadData);
				} else if (state == 1) {
					bindWaitingState(downloadData, task);
				} else if (state == 3
						|| state == 2
						|| state == 6) {
					bindDownloadingState(downloadData, task);
				} else if (state == 9) {
					bindRetryState(downloadData);
				}
			} else {
				int status = DownloadService.getDownloadStore().getStatus(
						dbData.getDownloadPath());
				String dir = DownloadService.getDownloadStore().getFileDir(
						dbData.getDownloadPath());
				// Null values from the store become empty strings, because File(String, String)
				// throws on a null child name.
				if (dir == null) {
					dir = "";
				}
				String fileName = DownloadService.getDownloadStore()
						.getFileName(dbData.getDownloadPath());
				if (fileName == null) {
					fileName = "";
				}

				File file = new File(dir, fileName);
				// Only status 5 with the file still on disk offers install or open. A deleted file
				// falls back to the install-status buttons, the same test
				// DownloadUtils.getExistingFile makes.
				if (status == 5 && file.exists()) {
					bindFileState(downloadData, file);
				} else {
					bindInstalledState(downloadData);
				}
			}
		}
	}
}
