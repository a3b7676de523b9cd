/*
 * Collects analytics events in memory, persists them through EventDatabase and uploads stored
 * records in the background. A single-thread scheduler runs HeartbeatTask every 30 seconds and
 * UploadCheckTask every 60 seconds, and it runs a FlushTask after each addEvent. A separate
 * single-thread executor runs LogUploadTask, and checkAndUploadLog submits a new one only when the
 * previous future is absent or done. Events move from userEvents, guarded by the static lock, into
 * the database through flushUserEvents.
 */
package com.cocos.analytics.upload;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.Event;
import com.cocos.analytics.event.HeartbeatEvent;
import com.cocos.analytics.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventUploader {
    /**
     * Static, so every EventUploader instance shares this lock even though each instance has its
     * own userEvents.
     */
    private static final Object lock = new Object();
    private ScheduledExecutorService scheduler = null;
    ExecutorService uploadExecutor = null;
    Future uploadFuture = null;
    private JSONArray userEvents = new JSONArray();
    boolean heartbeatEnabled = false;

    public EventUploader() {
        // With fixed delay, each interval is measured from the end of the previous run, so a slow
        // heartbeat pushes later ones back. The first heartbeat runs 30 seconds after construction
        // and the first upload check after 60.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 30L,
                30L, TimeUnit.SECONDS);
        this.scheduler.scheduleWithFixedDelay(new UploadCheckTask(this), 60L,
                60L, TimeUnit.SECONDS);

        this.uploadExecutor = Executors.newSingleThreadExecutor();

    }

    // flushes pending events and starts an upload if records are waiting and no upload is running
    final void checkAndUploadLog() {
        Logger.debug("checkAndUploadLog");
        // Tries to open once, then checks again, because openDatabase reports failure only by its
        // return value and log.
        if (!EventDatabase.isDatabaseOpen()) {
            EventDatabase.openDatabase();
        }
        if (!EventDatabase.isDatabaseOpen()) {
            Logger.warn("checkAndUploadLog, database is not open!");
        } else {
            // Flushing first means events added since the last flush are counted and can be
            // included in this upload.
            this.flushUserEvents();
            if (EventDatabase.queryRecordsCount() != 0
                    && (this.uploadFuture == null || this.uploadFuture.isDone())) {
                this.uploadFuture = this.uploadExecutor.submit(new LogUploadTask(this));
            }
        }
    }

    final void sendHeartbeat() {
        if (this.heartbeatEnabled) {
            Logger.debug("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                this.addEvent(new HeartbeatEvent(context));
            }
        }
    }

    private void saveRecord(String what, String value) {
        synchronized (this) {
            if (!EventDatabase.isDatabaseOpen()) {
                Logger.warn("saveRecord, database init failed!");
                return;
            }
            EventDatabase.insertRecord(what, encodeUtf8(value));
        }

    }

    /**
     * Returns null only for null input, since every Java platform must support UTF-8 and the catch
     * does not fire for that name.
     */
    private static byte[] encodeUtf8(String value) {
        byte[] result = null;
        if (value != null) {
            try {
                result = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        return result;
    }

    final void flushUserEvents() {
        if (this.userEvents != null) {
            synchronized (lock) {
                for (int i = 0; i < this.userEvents.length(); i++) {
                    try {
                        this.saveRecord("userEvent", this.userEvents.get(i).toString());
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                }

                // The array is replaced under the lock, so events added while flushing wait for
                // the next flush instead of being lost or saved twice.
                this.userEvents = new JSONArray();
            }

        }
    }


    /**
     * Flushes pending events before shutdown. shutdown lets a running upload finish but accepts no
     * new tasks, and by default it stops the periodic tasks from running again.
     */
    public final void destroy() {
        Logger.debug("destroy...");
        this.flushUserEvents();
        this.scheduler.shutdown();
        this.uploadExecutor.shutdown();
    }

    public final void addEvent(Event event) {
        if (this.userEvents != null) {
            synchronized (lock) {
                this.userEvents.put(event.toJson());
                this.scheduler.execute(new FlushTask(this));
            }

        }
    }

    public final void stopHeartbeat() {
        this.heartbeatEnabled = false;

    }

    public final void startHeartbeat() {
        this.heartbeatEnabled = true;
    }
}
