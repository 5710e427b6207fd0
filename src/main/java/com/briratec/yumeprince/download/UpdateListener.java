/*
 * Click handler for an installed app with a newer remote version. It sends a restart request and
 * then a start request to the download service for its DownloadData.
 */
package com.briratec.yumeprince.download;

import android.view.View;

class UpdateListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    UpdateListener(DownloadButtonBinder owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        DownloadUtils.restartDownload(owner.context, downloadData);
        DownloadUtils.startDownload(owner.context, downloadData);
    }
}
