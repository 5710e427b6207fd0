/*
 * Downloads one byte range of a remote file with a single ranged HTTP GET and writes it at the
 * matching offset of the local file. It reports each buffer to its owning FileDownloader through
 * updatePieceProgress, addDownloaded and, on exit, saveProgress. The owner's once-a-second poll
 * loop reads the volatile finished and failed flags to skip or restart this piece. Network errors
 * also move the owner's state, which decides whether the owner retries, waits for the network or
 * gives up.
 */
package com.briratec.yumeprince.download;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class DownloadThread extends Thread {
    //下载文件
    private File file;
    //每条线程下载起始和结束的位置
    private int startPosition;
    private int endPosition;
    private URL url;
    //下载长度
    private volatile int downloadedBytes;
    //线程编号
    private int threadIndex = -1;
    //分片完成后，停止各个线程
    private volatile boolean finished = false;
    /**
     * Inclusive piece length: start 6 and end 9 give 4. It stays fixed when run() shifts the start
     * forward to resume.
     */
    private int rangeLength;
    //下载失败
    private volatile boolean failed = false;
    //下载线程所属对象
    private FileDownloader owner;

    private static void logInfo(String msg) {
        Log.i("DownloadThread", msg);
    }

    public boolean isFinished() {
        return this.finished;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public boolean isFailed() {
        return this.failed;
    }

    /**
     * downloadedBytes is the piece's saved progress from the owner's pieceProgress, so a restarted
     * thread continues where the last one stopped.
     */
    public DownloadThread(FileDownloader owner, URL url, File file, int startPosition, int endPosition, int downloadedBytes, int threadIndex) {
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.owner = owner;
        this.threadIndex = threadIndex;
        this.downloadedBytes = downloadedBytes;
        this.rangeLength = endPosition - startPosition + 1;
    }

    @Override
    public void run() {
        if(this.downloadedBytes < this.rangeLength && !this.owner.isCancelled()) {
            InputStream inputStream = null;
            byte[] buffer = new byte[4096];
            RandomAccessFile randomAccessFile = null;

            try {
                //开启网络连接，向服务器发送下载请求
                HttpURLConnection conn = (HttpURLConnection)this.url.openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Resumes past bytes already written; with start 6, end 9 and 2 bytes done, the
                // request becomes Range bytes=8-9 and writing begins at offset 8.
                this.startPosition = this.startPosition + this.downloadedBytes;
                //设置分段下载范围
                conn.setRequestProperty("Range", "bytes=" + this.startPosition + "-" + this.endPosition);
                //获取输入流，读取服务器返回的数据，写入本地文件
                inputStream = conn.getInputStream();
                logInfo("Thread " + this.threadIndex + " start download from position " + this.startPosition);
                logInfo("Thread " + this.threadIndex + " start download from position " + this.endPosition);
                logInfo("Thread " + this.threadIndex + " start download from position " + this.rangeLength);
                // Mode "rwd" writes each content update synchronously to storage, so saved piece
                // progress does not run ahead of the file.
                randomAccessFile = new RandomAccessFile(this.file, "rwd");
                //把文件指针定位到下载的起始位置
                randomAccessFile.seek(this.startPosition);
                int len;
                while((len = inputStream.read(buffer)) != -1) {
                    int state = this.owner.getState();
                    // State 4 is what the owner's pause() and cancel() set, and 6 and 7 are set on
                    // network errors. Returning still runs the finally block, so progress is
                    // saved.
                    if(state == 4 || state == 6 || state == 7 || this.finished) {
                        return;
                    }
                    // The first data to arrive marks the owner as state 3 and clears its retry
                    // flag, so a later timeout gets a fresh single retry.
                    if(this.owner.getState() != 3) {
                        this.owner.setState(3);
                        this.owner.setRetried(false);
                    }

                    randomAccessFile.write(buffer, 0, len);
                    this.downloadedBytes += len;
                    this.owner.updatePieceProgress(this.threadIndex, this.downloadedBytes);
                    this.owner.addDownloaded(len);
                    // A piece counts as done as soon as its byte count reaches the range length,
                    // even before the stream reports its end.
                    if(this.downloadedBytes >= this.rangeLength) {
                        this.finished = true;
                    }
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
                // Marked failed without changing the owner's state, so the owner's poll loop
                // starts a new thread for this piece from its saved progress.
                this.failed = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                this.failed = true;
            } catch (IOException e) {
                // A timeout with the network up sets state 7, which makes the owner retry once;
                // when offline every case here sets 6. Unknown-host and connect errors with the
                // network up set 9. Other I/O errors only mark the piece failed for a restart.
                if (e instanceof SocketTimeoutException) {
                    if (DownloadService.isNetworkConnected()) {
                        owner.setState(7);
                    } else {
                        owner.setState(6);
                    }
                } else if (e instanceof UnknownHostException) {
                    if (DownloadService.isNetworkConnected()) {
                        owner.setState(9);
                    } else {
                        owner.setState(6);
                    }
                } else if (e instanceof ConnectException) {
                    if (DownloadService.isNetworkConnected()) {
                        owner.setState(9);
                    } else {
                        owner.setState(6);
                    }
                }
                e.printStackTrace();
                failed = true;
                logInfo("Thread " + this.threadIndex + ":" + e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }

                // Also covers a stream that ended exactly at the range end without the loop's own
                // check having set the flag.
                if (downloadedBytes >= rangeLength) {
                    finished = true;
                }

                //更新下载记录
                owner.saveProgress();
            }
        }
    }
}
