/*
 * Process-wide event bus for downloads: broadcast hands an event code and its arguments to each
 * registered listener's onEvent, in registration order.
 */
package com.briratec.yumeprince.download;

import java.util.ArrayList;
import java.util.List;

public class DownloadBroadcaster {

	private static DownloadBroadcaster instance = new DownloadBroadcaster();
	
	private List<DownloadEventListener> listeners;
	
	/**
	 * Single lock guarding the listener list. Listeners run while it is held, so a registration
	 * from another thread waits until the broadcast finishes.
	 */
	private byte[] lock;
	
	public DownloadBroadcaster() {
		listeners = new ArrayList<DownloadEventListener>();
		lock = new byte[1];
	}
	
	public static DownloadBroadcaster getInstance() {
		return instance;
	}
	
	public void broadcast(int what, Object... params) {
		synchronized (lock) {
			System.out.println("DownloadBoarCast==="+listeners.size());
			for (int i = 0; i < listeners.size(); i++) {
				DownloadEventListener listener = listeners.get(i);
				if (listener instanceof DownloadEventListener) {
					listener.onEvent(what, params);
				}
			}
		}
	}
	
	public void addListener(DownloadEventListener listener) {
		synchronized (lock) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(DownloadEventListener listener) {
		synchronized (lock) {
			listeners.remove(listener);
		}
	}
	
}
