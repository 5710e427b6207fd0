/*
 * Click handler that hands the downloaded package file to ApkInstaller.install with the binder's
 * context, used when a finished download is waiting to be installed.
 */
package com.briratec.yumeprince.download;

import android.view.View;

import com.briratec.yumeprince.util.ApkInstaller;

import java.io.File;

class InstallListener implements View.OnClickListener {
    final DownloadButtonBinder owner;

    final File file;

    InstallListener(DownloadButtonBinder owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        ApkInstaller.install(owner.context, file);
    }
}
