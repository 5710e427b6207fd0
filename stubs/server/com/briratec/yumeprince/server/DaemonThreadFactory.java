/*
 * Part of the stand-in for the app's content server, which can't be had (see ContentServer).
 */
package com.briratec.yumeprince.server;

import java.util.concurrent.ThreadFactory;

/**
 * Request threads of the content server; daemon threads, so a server left running does not keep
 * the JVM alive.
 */
class DaemonThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, "content-server");
		thread.setDaemon(true);
		return thread;
	}
}
