/*
 * Confirm button of the update prompt: opens the download dialog on the updater's context, which
 * in turn starts the download.
 */
package com.briratec.yumeprince.util;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final AppUpdater owner;

    UpdateConfirmListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showDownloadDialog(owner.context);
    }
}
