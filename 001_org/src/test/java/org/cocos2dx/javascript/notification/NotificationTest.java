/*
 * Tests the daily-notification path. A boot broadcast starts BgService, which schedules three
 * timers for 9:00, 12:00 and 18:00 and prints the first time of each. TimerManager must fire its
 * listener only for a time still ahead today, and NotifiManager posts notification 0, which opens
 * AppActivity. Timers are counted as live threads named Timer-, the default name java.util.Timer
 * gives its threads.
 */
package org.cocos2dx.javascript.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import games.iyoyo.oceanu.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Play;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void bootStartsTheServiceWhichSchedulesThreeDailyNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast to its receiver before the started
        // service is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BgService.class.getName(), started.getComponent().getClassName());

        int timers = timerThreads();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer while the service starts, and restored in finally, so
        // the printed calendarOrder lines can be searched afterwards.
        System.setOut(new PrintStream(printed, true));
        ServiceController<BgService> service;
        try {
            // Two startCommand calls check that a repeated start does not add timers beyond the
            // three.
            service = Robolectric.buildService(BgService.class, started).create().startCommand(0, 1).startCommand(0, 2);
        } finally {
            System.setOut(out);
        }
        assertEquals("a second start adds no timers", timers + 3, timerThreads());
        service.destroy();
        // destroy should end all three timer threads; Play.until waits because the threads exit a
        // little after cancellation.
        Play.until(() -> timerThreads() == timers);
        for (int hour : new int[]{9, 12, 18}) {
            Calendar first = Calendar.getInstance();
            first.set(Calendar.HOUR_OF_DAY, hour);
            first.set(Calendar.MINUTE, 0);
            first.set(Calendar.SECOND, 0);
            // A time already past today moves to tomorrow: at 13:00, the 9:00 and 12:00 orders are
            // expected one day later, while 18:00 stays today.
            if (first.before(Calendar.getInstance())) {
                first.add(Calendar.DATE, 1);
            }
            assertTrue(printed.toString(), printed.toString().contains("calendarOrder:" + first.getTime()));
        }
    }

    private static int timerThreads() {
        int timers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            timers += thread.getName().startsWith("Timer-") ? 1 : 0;
        }
        return timers;
    }

    @Test
    public void aTimerFiresAtItsTimeAndOnePastTodayWaitsForTomorrow() throws Exception {
        final CountDownLatch soon = new CountDownLatch(1);
        final CountDownLatch past = new CountDownLatch(1);
        Calendar now = Calendar.getInstance();
        // One timer is set a second ahead of now and one a second behind. The one ahead must fire
        // within 5 s; the one behind must not fire within 1 s, since it waits for tomorrow.
        TimerManager next = new TimerManager(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND) + 1);
        TimerManager gone = new TimerManager(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND) - 1);
        next.setListener(new TimerManager.TimerListener() {
            public void toDO() {
                soon.countDown();
            }
        });
        gone.setListener(new TimerManager.TimerListener() {
            public void toDO() {
                past.countDown();
            }
        });
        gone.begin();
        next.begin();
        assertTrue(soon.await(5, TimeUnit.SECONDS));
        assertFalse(past.await(1, TimeUnit.SECONDS));
    }

    @Test
    public void postsNotificationZeroThatOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        new NotifiManager(app, "深海的早晨", "深海的早晨", "快来战斗吧！", 1000L);
        Notification posted = manager.getNotification(0);
        assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
        assertEquals("深海的早晨", posted.tickerText.toString());
        assertEquals("深海的早晨", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快来战斗吧！", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1000L, posted.when);
        // Auto-cancel means a tap dismisses the notification, and its content intent must target
        // AppActivity.
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());

        // Each NotifiManager posts under id 0, so this second one replaces the first and the
        // manager still holds exactly one notification.
        new NotifiManager(app, "午餐时间到", "午餐时间到", "你要加入吗？", 2000L);
        assertEquals(1, manager.size());
        assertEquals("午餐时间到", manager.getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
