/*
 * Click handler that sends two requests to the download service in order, first the restart
 * request and then the start request, both for the same DownloadData.
 */
package com.briratec.yumeprince.download;

import android.view.View;

class RestartListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    RestartListener(DownloadButtonBinder owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        DownloadUtils.restartDownload(owner.context, downloadData);
        DownloadUtils.startDownload(owner.context, downloadData);
    }
}
