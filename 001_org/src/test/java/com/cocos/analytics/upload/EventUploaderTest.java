/*
 * Robolectric tests of the analytics uploader against local HTTP servers. They check that events
 * land in a database in the cache dir and are uploaded 100 per batch. On a 5xx or no connection
 * the rows are kept; on other failures they are dropped. The table is capped near a thousand rows,
 * and heartbeats are recorded only between startHeartbeat and stopHeartbeat. Each test clears
 * EventDatabase's static handle and re-inits CAAgent, so no database or upload address carries
 * over between tests.
 */
package com.cocos.analytics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.Event;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.Play;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AnalyticsCollector;

@RunWith(RobolectricTestRunner.class)
public class EventUploaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EventUploader uploader;

    @Before
    public void start() throws Exception {
        // each test has its own cache dir, so the database that the last test opened is let go
        Field database = EventDatabase.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        // Points uploads at the port settings.json gives for analytics_url; a test that needs a
        // particular status calls answering, which re-inits CAAgent with its own port.
        CAAgent.sharedInstance().init(context, "http://127.0.0.1:" + Play.port(Play.settings(), "analytics_url") + "/logs");
        uploader = new EventUploader();
    }

    private static Event event(final int n) {
        return new Event() {
            public JSONObject toJson() {
                return new JSONObject(Collections.singletonMap("n", n));
            }
        };
    }

    private void add(int count) throws Exception {
        // The target count is taken first because addEvent's writes land later. For example, 50
        // existing rows plus 150 added means waiting until the count reads 200.
        final int rows = EventDatabase.queryRecordsCount() + count;
        for (int i = 0; i < count; i++) {
            uploader.addEvent(event(i));
        }
        Play.until(() -> EventDatabase.queryRecordsCount() == rows);
    }

    private void upload() throws Exception {
        uploader.checkAndUploadLog();
        // checkAndUploadLog only starts the upload, so the test waits up to 10 s on uploadFuture
        // before asserting on its effect.
        uploader.uploadFuture.get(10, TimeUnit.SECONDS);
    }

    private HttpServer answering(final int status) throws Exception {
        // Port 0 lets the system choose a free loopback port, and a length of -1 sends an empty
        // body, so only the status reaches the uploader.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        CAAgent.sharedInstance().init(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/logs");
        return server;
    }

    @Test
    public void storedEventsAreUploadedAHundredABatch() throws Exception {
        AnalyticsCollector collector = new AnalyticsCollector(Play.port(Play.settings(), "analytics_url"));
        try {
            add(150);
            assertTrue(new File(context.getCacheDir(), "cocos_analytics.db").isFile());
            upload();
            assertEquals(100, collector.received.size());
            assertEquals(50, EventDatabase.queryRecordsCount());
            upload();
            assertEquals(150, collector.received.size());
            assertEquals(0, EventDatabase.queryRecordsCount());
            // With 150 events, n runs from 0 to 149, so n 149 at index 149 shows both batches went
            // out in insertion order.
            assertEquals(149, ((JSONObject) collector.received.get(149)).getInt("n"));
        } finally {
            collector.stop();
        }
    }

    @Test
    public void serverErrorsAndNoConnectionKeepTheRowsOtherFailuresDropThem() throws Exception {
        add(3);
        HttpServer server = answering(503);
        upload();
        assertEquals(3, EventDatabase.queryRecordsCount());
        server.stop(0);
        // With the server stopped the connection itself fails, and the three rows still stay.
        upload();
        assertEquals(3, EventDatabase.queryRecordsCount());
        answering(400);
        // 400 lies outside the 5xx range that HttpUtil.shouldRetry accepts, and this time the
        // three rows are gone.
        upload();
        assertEquals(0, EventDatabase.queryRecordsCount());
    }

    @Test
    public void pastAThousandRowsTheOldestGo() throws Exception {
        EventDatabase.openDatabase();
        for (int i = 0; i < 1002; i++) {
            // Rows are inserted directly, bypassing addEvent. From 1002 inserts, 1001 rows remain
            // and the first holds n 1, so only the oldest row, n 0, was evicted.
            EventDatabase.insertRecord("userEvent", event(i).toJson().toString().getBytes("UTF-8"));
        }
        assertEquals(1001, EventDatabase.queryRecordsCount());
        assertEquals(1, new JSONArray(EventDatabase.queryRecordsByCount(100)).getJSONObject(0).getInt("n"));
    }

    @Test
    public void heartbeatsOnlyWhileStartedAndDestroyKeepsTheBuffer() throws Exception {
        add(1);
        HeartbeatTask heartbeat = new HeartbeatTask(uploader);
        // The first run comes before startHeartbeat and the last after stopHeartbeat; only the
        // middle run adds a row, giving 1 event plus 1 heartbeat = 2.
        heartbeat.run();
        uploader.startHeartbeat();
        heartbeat.run();
        uploader.stopHeartbeat();
        heartbeat.run();
        uploader.destroy();
        assertEquals(2, EventDatabase.queryRecordsCount());
        JSONObject beat = new JSONArray(EventDatabase.queryRecordsByCount(100)).getJSONObject(1);
        assertEquals("heartbeat", beat.getString("event"));
        assertEquals("games.iyoyo.oceanu", beat.getString("package"));

        uploader = new EventUploader();
        for (int i = 0; i < 50; i++) {
            uploader.addEvent(event(i));
        }
        // destroy is expected to write the 50 still-buffered events rather than drop them: 2 + 50
        // = 52 rows.
        uploader.destroy();
        assertEquals(52, EventDatabase.queryRecordsCount());
    }
}
