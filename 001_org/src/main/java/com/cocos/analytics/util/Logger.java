/*
 * Sends every SDK message to Android's log under the single tag CocosAnalytics, so they can be
 * filtered together.
 */
package com.cocos.analytics.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "CocosAnalytics";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logException(Throwable e) {
        // Exceptions go at error level with their stack trace attached.
        Log.e(TAG, e.toString(), e);
    }
}
