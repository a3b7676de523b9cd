/*
 * Stand-in for TalkingData's game analytics. The TalkingData service is not here: each call is
 * written to the Android log under the tag "TalkingData", with its arguments.
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    public static final String TAG = "TalkingData";

    public static void onEvent(String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(String eventId, Map<String, String> eventData) {
        Log.i(TAG, "onEvent " + eventId + " " + eventData);
    }
}
