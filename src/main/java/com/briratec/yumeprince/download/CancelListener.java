/*
 * Click handler that asks the download service to cancel this item's download, using the binder's
 * context read at click time and the bound DownloadData.
 */
package com.briratec.yumeprince.download;

import android.view.View;

class CancelListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    CancelListener(DownloadButtonBinder owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        DownloadUtils.cancelDownload(owner.context, downloadData);
    }
}
