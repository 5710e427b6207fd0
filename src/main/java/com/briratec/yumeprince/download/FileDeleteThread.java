/*
 * Deletes the given file on a separate thread so that the thread starting it does not wait on file
 * I/O.
 */
package com.briratec.yumeprince.download;

import com.briratec.yumeprince.util.FileUtils;

import java.io.File;

class FileDeleteThread extends Thread {
    final DownloadService service;
    final File file;

    FileDeleteThread(DownloadService service, File file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void run() {
        FileUtils.deleteFile(this.file);
    }
}
