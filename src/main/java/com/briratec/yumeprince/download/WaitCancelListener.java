/*
 * Click handler shown while a download waits in the queue. Clicking sends the download service the
 * same cancel request that CancelListener sends.
 */
package com.briratec.yumeprince.download;

import android.view.View;

class WaitCancelListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    WaitCancelListener(DownloadButtonBinder owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        DownloadUtils.cancelDownload(owner.context, downloadData);
    }
}
