/*
 * Click handler shown in the continue state. It resumes by sending the ordinary start request for
 * its DownloadData, the same request StartListener sends.
 */
package com.briratec.yumeprince.download;

import android.view.View;

class ResumeListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    ResumeListener(DownloadButtonBinder owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        DownloadUtils.startDownload(owner.context, downloadData);
    }
}
