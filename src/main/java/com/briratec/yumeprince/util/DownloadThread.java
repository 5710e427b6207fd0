/*
 * Downloads the APK named by updateInfo on a background thread, waits one second, then passes any
 * non-null file to installApk; the progress dialog is dismissed on every path.
 */
package com.briratec.yumeprince.util;

import android.os.Message;

import java.io.File;

import com.briratec.yumeprince.view.DownloadProgressDialog;

class DownloadThread extends Thread {
    final AppUpdater owner;
    final DownloadProgressDialog progressDialog;

    DownloadThread(AppUpdater owner, DownloadProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            File file = owner.downloadFile(owner.updateInfo.getUrl(), owner.appConfig.buildApkFileName(), progressDialog);
            if (file != null) {
                sleep(1000);
                owner.installApk(file);
            }
            progressDialog.dismiss();
        } catch (Exception e) {
            // Any exception, such as from a null updateInfo, also sends code 4 to the updater's
            // handler.
            progressDialog.dismiss();
            Message msg = new Message();
            msg.what = 4;
            owner.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
