/*
 * Cancel button of the update prompt; its click handler takes no action, and AlertDialog closes
 * the prompt after the click.
 */
package com.briratec.yumeprince.util;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnClickListener {
    final AppUpdater owner;

    UpdateDismissListener(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
