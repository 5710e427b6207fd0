/*
 * Cancel button of the download dialog: starts a CancelDownloadThread to disconnect the shared
 * connection off the click thread, then closes the dialog.
 */
package com.briratec.yumeprince.util;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final AppUpdater owner;

    UpdateCancelListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new CancelDownloadThread(this).start();
        dialog.dismiss();
    }
}
