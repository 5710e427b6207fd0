/*
 * Click handler shown after a task reaches the retry state. Clicking sends the ordinary start
 * request to the download service for its DownloadData.
 */
package com.briratec.yumeprince.download;

import android.view.View;

class RetryListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    RetryListener(DownloadButtonBinder owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        DownloadUtils.startDownload(owner.context, downloadData);
    }
}
