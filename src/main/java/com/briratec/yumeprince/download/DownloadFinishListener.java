package com.briratec.yumeprince.download;

class DownloadFinishListener implements DownloadProgressListener {
    final DownloadService service;

    DownloadFinishListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onProgress(String path, int state, int downloaded, int total) {
        // Same completion test as the other listener: state 5, or downloaded equal to a nonzero
        // total.
        if(state == 5 || downloaded == total && total != 0) {
            DownloadBroadcaster.getInstance().broadcast(100, "action_download_finish", new Object[]{path});
            // Posts the completion notification for the finished path's stored record.
            this.service.showCompleteNotification(DownloadService.store.queryByPath(path));
        }

    }
}
