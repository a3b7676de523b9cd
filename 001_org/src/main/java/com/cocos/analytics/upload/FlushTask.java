package com.cocos.analytics.upload;

/** Gets the buffered events into the database, opening it first when it is not open yet. */
final class FlushTask implements Runnable {
    private final EventUploader uploader;

    FlushTask(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        if (!EventDatabase.isDatabaseOpen()) {
            EventDatabase.openDatabase();
        }
        uploader.flushUserEvents();
    }
}
