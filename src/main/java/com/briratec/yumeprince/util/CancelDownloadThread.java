package com.briratec.yumeprince.util;

import java.net.HttpURLConnection;

class CancelDownloadThread extends Thread {
    final UpdateCancelListener parent;

    CancelDownloadThread(UpdateCancelListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Read once, since downloadFile also nulls the field in its finally block.
        HttpURLConnection connection = parent.owner.connection;
        if (connection != null) {
            connection.disconnect();
            parent.owner.connection = null;
        }
    }
}
