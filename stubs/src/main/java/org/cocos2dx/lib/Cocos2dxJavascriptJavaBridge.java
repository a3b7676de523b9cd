/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge. There is no script engine here: each
 * script the game would evaluate is written to the Android log under the tag "JsBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
