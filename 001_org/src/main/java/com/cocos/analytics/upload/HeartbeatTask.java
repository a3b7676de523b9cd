/*
 * Wraps EventUploader.sendHeartbeat as a Runnable; whether a heartbeat row is actually written is
 * decided inside the uploader.
 */
package com.cocos.analytics.upload;

final class HeartbeatTask implements Runnable {
    private final EventUploader uploader;

    HeartbeatTask(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        uploader.sendHeartbeat();
    }
}
