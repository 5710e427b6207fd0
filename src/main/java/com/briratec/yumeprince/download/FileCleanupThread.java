/*
 * Deletes a download task's local file on a separate thread; cancel() starts it.
 */
package com.briratec.yumeprince.download;

import com.briratec.yumeprince.util.FileUtils;

class FileCleanupThread extends Thread {
    final FileDownloader task;

    FileCleanupThread(FileDownloader task) {
        this.task = task;
    }

    @Override
    public void run() {
        FileUtils.deleteFile(this.task.file);
    }
}
