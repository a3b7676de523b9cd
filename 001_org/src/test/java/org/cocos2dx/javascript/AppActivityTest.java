/*
 * Builds AppActivity through its full Robolectric start, with local login and analytics servers
 * listening on the ports from settings.json. It then checks that the framework, the voice engine
 * and tips all come up.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eq4096.up.core.service;
import com.huawei.android.hms.agent.HMSAgent;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AnalyticsCollector;
import standin.GameLoginServer;

/** The start, as the README runs it: the stand-in servers up, AppActivity built and resumed. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsTheFrameworkTheVoiceEngineAndTips() throws Exception {
        JSONObject settings = Play.settings();
        GameLoginServer login = new GameLoginServer(Play.port(settings, "api_url"));
        AnalyticsCollector collector = new AnalyticsCollector(Play.port(settings, "analytics_url"));
        try {
            // setup() runs the whole start through onResume, which is why the plug-in's floating
            // window is already expected to be shown.
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            assertSame(activity, AppActivity.app);
            assertEquals(1, service.config.getInt("huawei_init"));
            assertTrue("resumed: the plug-in shows its floating window", HMSAgent.Game.floatWindowShown);

            AppActivity.showTip("欢迎");
            assertEquals("欢迎", ShadowToast.getTextOfLatestToast());

            // Advancing the main looper by one tick interval runs gvoiceTick once, and the engine
            // should then report state 0 to the game through the bridge log.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppActivity.GVOICE_TICK_INTERVAL));
            assertEquals(0, GVoiceManager.getState());
            assertTrue(Play.scripts().contains("CSEvent.sendEvent('GVOICE_STATE',0)"));
        } finally {
            // Both servers are stopped in finally, so their ports are free for the next test even
            // when an assertion fails.
            login.stop();
            collector.stop();
        }
    }
}
