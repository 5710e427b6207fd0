/*
 * Callback that receives an integer event type and any number of event arguments.
 */
package com.briratec.yumeprince.download;

/**
 * download event
 */
public interface DownloadEventListener {

    public void onEvent(int type, Object... args);
}
