package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the app's settings, what the game was told, and waiting for it. */
public final class Play {
    public static JSONObject settings() throws Exception {
        return new JSONObject(new Scanner(RuntimeEnvironment.getApplication().getAssets().open("settings.json"), "UTF-8")
                .useDelimiter("\\A").next());
    }

    /** The port of the address the settings give under that name. */
    public static int port(JSONObject settings, String name) throws Exception {
        return new URL(settings.optJSONObject("service").optString(name, settings.optString(name))).getPort();
    }

    /** The scripts the game has been told, through the engine's bridge. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Runs the main thread, its clock going on, until the condition holds; fails after 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
