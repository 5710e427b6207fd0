/*
 * Click handler for an app that is not installed. Clicking asks the download service to start
 * downloading its DownloadData, using the binder's context.
 */
package com.briratec.yumeprince.download;

import android.view.View;

class StartListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    StartListener(DownloadButtonBinder owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        DownloadUtils.startDownload(owner.context, downloadData);
    }
}
