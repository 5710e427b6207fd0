/*
 * Click handler used when a downloaded file's app is already installed and current. It launches
 * that app by package name through ApkInstaller.openApp with the binder's context.
 */
package com.briratec.yumeprince.download;

import android.view.View;

import com.briratec.yumeprince.util.ApkInstaller;

class OpenInstalledListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final DownloadData downloadData;

    OpenInstalledListener(DownloadButtonBinder owner,
            DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(View view) {
        ApkInstaller.openApp(owner.context, downloadData.getDownloadPackage());
    }
}
