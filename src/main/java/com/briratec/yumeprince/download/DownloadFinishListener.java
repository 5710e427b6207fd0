package com.briratec.yumeprince.download;

class DownloadFinishListener implements DownloadProgressListener {
    final DownloadService service;

    DownloadFinishListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onProgress(String path, int state, int downloaded, int total) {
        // Fires when the state reports completion, or when the byte counts meet; a zero total
        // never counts as finished, so an unsized download is not reported complete.
        if(state == 5 || downloaded == total && total != 0) {
            // The finish broadcast goes out before the completion notification is posted.
            DownloadBroadcaster.getInstance().broadcast(100, "action_download_finish", new Object[]{path});
            // Posts the completion notification for the finished path's stored record.
            this.service.showCompleteNotification(DownloadService.store.queryByPath(path));
        }

    }
}
