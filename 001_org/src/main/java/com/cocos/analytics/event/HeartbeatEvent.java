/*
 * Builds the SDK's own heartbeat record as JSON. The time is fixed when the object is made, not
 * when toJson runs, so a record turned into JSON later still carries its creation moment.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's own heartbeat record: its time and the app's package. */
public class HeartbeatEvent extends Event {
    private final long time = System.currentTimeMillis();
    private final String packageName;

    public HeartbeatEvent(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A failed put is only logged, and the partly filled object is still returned, so
            // callers get a JSONObject rather than an exception.
            json.put("event", "heartbeat").put("time", time).put("package", packageName);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }
}
