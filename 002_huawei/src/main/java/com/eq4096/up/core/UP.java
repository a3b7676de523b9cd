package com.eq4096.up.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eq4096.up.debug.debug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UP {
    public static Activity act;
    public static Context app;
    static final List<IPlugin> plugins = new ArrayList<IPlugin>();

    /** Starts the framework with its settings and creates the plug-in that they name. */
    public static void start(Activity activity, JSONObject config) throws Exception {
        act = activity;
        app = activity.getApplicationContext();
        service.config = config;
        plugins.clear();
        plugins.add((IPlugin) Class.forName(config.getString("plugin")).getDeclaredConstructor().newInstance());
    }

    /**
     * The game's request, a JSON object with its method, goes on the main thread to the exec of
     * the plug-in that supports the method; the game hears the result.
     */
    public static void req(final String src) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    String method = new JSONObject(src).getString("method");
                    for (IPlugin plugin : plugins) {
                        JSONArray support = new JSONObject(plugin.getInfo()).getJSONArray("support");
                        for (int i = 0; i < support.length(); i++) {
                            if (method.equals(support.getString(i))) {
                                plugin.exec(src, null);
                                return;
                            }
                        }
                    }
                    debug.out("no plug-in supports " + src);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Hands the Activity's event of that name (onResume, onPause, ...) to each plug-in. */
    public static void event(String name, Object msg) {
        for (IPlugin plugin : plugins) {
            if ("onResume".equals(name)) {
                plugin.onResume(name, msg);
            } else if ("onPause".equals(name)) {
                plugin.onPause(name, msg);
            } else if ("onDestroy".equals(name)) {
                plugin.onDestroy(name, msg);
            } else if ("onNewIntent".equals(name)) {
                plugin.onNewIntent(name, msg);
            } else if ("onActivityResult".equals(name)) {
                plugin.onActivityResult(name, msg);
            }
        }
    }
}
