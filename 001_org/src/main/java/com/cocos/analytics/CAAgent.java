package com.cocos.analytics;

import android.content.Context;

/** The analytics SDK's shared state: the app's Context and where events are uploaded. */
public final class CAAgent {
    private static final CAAgent instance = new CAAgent();
    private Context context;
    private String uploadUrl;

    public static CAAgent sharedInstance() {
        return instance;
    }

    /** Starts the SDK; until then it keeps no events. */
    public void init(Context context, String uploadUrl) {
        this.context = context.getApplicationContext();
        this.uploadUrl = uploadUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
