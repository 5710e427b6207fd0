package com.briratec.yumeprince.util;

class CancelDownloadThread extends Thread {
    final UpdateCancelListener parent;

    CancelDownloadThread(UpdateCancelListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Races with downloadFile, which also nulls the field in its finally block.
        if (parent.owner.connection != null) {
            parent.owner.connection.disconnect();
            parent.owner.connection = null;
        }
    }
}
