/*
 * Drives the service's one-second status tick. Each code-200 message scans the service's download
 * tasks and marks the service running if any task is in state 1, 2, 3 or 8. It then drops tasks in
 * state 5 together with their notifications, broadcasts an update-all action and posts itself
 * again. The progress notification is refreshed on every other running tick. After three
 * consecutive idle ticks, the next idle tick stops the service instead of re-posting.
 */
package com.briratec.yumeprince.download;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DownloadUpdateHandler extends Handler {
    final DownloadService service;

    DownloadUpdateHandler(DownloadService service) {
        this.service = service;
    }

    /* handles the periodic update message (code 200), re-sent every second */
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 200:
                // Flipping this each tick makes updateProgressNotification run on alternate
                // running ticks, about every two seconds.
                service.refreshNotification = !service.refreshNotification;
                this.service.running = false;
                ArrayList finishedPaths = new ArrayList();
                Iterator iterator = DownloadService.downloadTasks.keySet().iterator();
                //check whether any download task is still running
                while(iterator.hasNext()) {
                    String path = (String)iterator.next();
                    FileDownloader task = DownloadService.downloadTasks.get(path);
                    int state = task.getState();
                    if(state == 3 || state == 2 || state == 1 || state == 8) {
                        service.running = true;
                        service.idleTicks = 0;
                    }

                    if(task.getState() == 5) {
                        finishedPaths.add(path);
                    }
                }

                // Finished paths are collected during the scan and removed afterwards, so the task
                // map's key set is not changed while it is being iterated.
                iterator = finishedPaths.iterator();

                while(iterator.hasNext()) {
                    String finishedPath = (String)iterator.next();
                    DownloadService.notifications.remove(finishedPath);
                    DownloadService.downloadTasks.remove(finishedPath);
                }

                if(this.service.running) {
                    service.idleTicks = 0;
                    DownloadBroadcaster.getInstance().broadcast(100, "action_update_all_data", new Object[0]);
                    if(this.service.refreshNotification) {
                        this.service.updateProgressNotification();
                    }
                } else {
                    // Idle ticks count up to 1, 2 and 3 while broadcasting and cancelling the
                    // notification. The fourth idle tick in a row finds 3, stops the service and
                    // returns without re-posting, which ends the loop.
                    if(this.service.idleTicks >= 3) {
                        this.service.stopSelf();
                        return;
                    }

                    ++this.service.idleTicks;
                    DownloadBroadcaster.getInstance().broadcast(100, "action_update_all_data", new Object[0]);
                    this.service.cancelProgressNotification();
                }

                // Re-posting here keeps the tick going; a running tick resets idleTicks to zero.
                this.service.handler.sendEmptyMessageDelayed(200, 1000L);
        }

    }
}
