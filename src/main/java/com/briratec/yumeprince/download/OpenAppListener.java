/*
 * Click handler that opens the installed app by the package name in its DownloadData through
 * ApkInstaller.openApp, using the context read from the binder at click time.
 */
package com.briratec.yumeprince.download;

import android.view.View;

import com.briratec.yumeprince.util.ApkInstaller;

class OpenAppListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    OpenAppListener(DownloadButtonBinder owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        ApkInstaller.openApp(owner.context, downloadData.getDownloadPackage());
    }
}
