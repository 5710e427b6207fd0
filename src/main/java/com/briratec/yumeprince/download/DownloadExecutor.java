/*
 * Holds one thread pool that all download tasks share. The pool is created lazily on the first
 * getExecutor call and has maxThreads core and maximum threads, an unbounded FIFO queue for
 * waiting tasks, and a discard-oldest rejection policy. FileDownloader submits itself here in
 * start() and removes itself from the queue in pause() and cancel().
 */
package com.briratec.yumeprince.download;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor {
    private static ThreadPoolExecutor executor = null;
    /**
     * Read only when the pool is first built, so changing it afterwards does not resize an
     * existing pool.
     */
    public static int maxThreads = 2;
    private static BlockingQueue<Runnable> taskQueue;
    private static RejectedExecutionHandler rejectedHandler;

    public DownloadExecutor() {
    }

    public static ThreadPoolExecutor getExecutor(Context context) {
        if(executor == null) {
            taskQueue = new LinkedBlockingQueue();
            rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
            executor = new ThreadPoolExecutor(maxThreads, maxThreads, 1L, TimeUnit.SECONDS, taskQueue, rejectedHandler);
        }

        return executor;
    }
}
