package com.cocos.analytics.event;

import org.json.JSONObject;

/** What is handed to EventUploader.addEvent: its JSON is the record stored and uploaded. */
public abstract class Event {
    public abstract JSONObject toJson();
}
