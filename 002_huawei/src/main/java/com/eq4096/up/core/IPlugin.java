package com.eq4096.up.core;

/**
 * A channel plug-in that UP creates from the settings. getInfo gives its name and the methods it
 * supports, as JSON; exec runs one request of the game, a JSON object with its method, and gives
 * the result to reply through service_callback. The rest hear the Activity's events.
 */
public interface IPlugin {
    void init();

    String getInfo();

    void exec(String src, Object reply);

    void onNewIntent(String src, Object msg);

    void onResume(String src, Object msg);

    void onPause(String src, Object msg);

    void onDestroy(String src, Object msg);

    void onActivityResult(String src, Object msg);
}
