/*
 * Wraps EventUploader.checkAndUploadLog as a Runnable, so an upload check can be posted or
 * scheduled like any other task.
 */
package com.cocos.analytics.upload;

final class UploadCheckTask implements Runnable {
    private final EventUploader uploader;

    UploadCheckTask(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        uploader.checkAndUploadLog();
    }
}
