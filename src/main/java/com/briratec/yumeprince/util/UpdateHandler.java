/*
 * Runs on the Looper of the thread that built the updater and turns its message codes into UI.
 * Code 2 opens the update prompt, while codes 1, 3 and 4 each show a toast only when showToast is
 * set.
 */
package com.briratec.yumeprince.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.briratec.yumeprince.R;

class UpdateHandler extends Handler {
    final AppUpdater owner;

    UpdateHandler(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Every message, whatever its code, first sends 99 to the callback handler when one was
        // given.
        if (owner.callbackHandler != null)
            owner.callbackHandler.sendEmptyMessage(99);

        switch (msg.what) {
            case 1:
                if (owner.showToast) {
                    Toast.makeText(owner.context, owner.context.getString(R.string.update_no), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Code 2 must carry the version name as a String in obj, or the cast throws.
                String versionName = (String) msg.obj;
                owner.showUpdateDialog(versionName);
                break;
            case 3:
                if (owner.showToast) {
                    Toast.makeText(owner.context, owner.context.getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (owner.showToast) {
                    Toast.makeText(owner.context, owner.context.getString(R.string.update_version_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
