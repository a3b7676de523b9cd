/*
 * The game's main activity. On creation it reads assets/settings.json, starts the UP framework and
 * the analytics SDK from it, starts the voice engine with a repeating poll, and builds the event
 * uploader. Lifecycle callbacks are forwarded to UP.event, and they start or stop the uploader's
 * heartbeat; onDestroy removes the poll and destroys the uploader. The static app field lets the
 * game's static calls, showTip and sendVoiceMessage, reach the running activity, so those calls
 * need onCreate to have run first.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.upload.EventUploader;
import com.eq4096.up.core.UP;

import java.util.Scanner;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity app;

    /** How often the voice engine is polled, in milliseconds. */
    static final long GVOICE_TICK_INTERVAL = 100;

    private EventUploader eventUploader;

    /**
     * Re-posts itself on the voice handler after each run, so after the first post in onCreate it
     * sends GVOICE_TICK every 100 ms until onDestroy removes it.
     */
    private final Runnable gvoiceTick = new Runnable() {
        @Override
        public void run() {
            GVoiceManager.getInstance().handler.sendEmptyMessage(GVoiceManager.GVOICE_TICK);
            GVoiceManager.getInstance().handler.postDelayed(this, GVOICE_TICK_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // A missing or malformed settings file is only printed and the activity carries on.
        // Because UP.start runs first, a failure there also leaves CAAgent uninitialised.
        try {
            // assets/settings.json: the UP framework's service.config and the analytics upload address
            JSONObject settings = new JSONObject(new Scanner(getAssets().open("settings.json"), "UTF-8").useDelimiter("\\A").next());
            UP.start(this, settings.getJSONObject("service"));
            CAAgent.sharedInstance().init(this, settings.getString("analytics_url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        GVoiceManager.getInstance().init(this, this);
        GVoiceManager.getInstance().handler.postDelayed(gvoiceTick, GVOICE_TICK_INTERVAL);
        eventUploader = new EventUploader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UP.event("onResume", null);
        eventUploader.startHeartbeat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UP.event("onPause", null);
        eventUploader.stopHeartbeat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UP.event("onDestroy", null);
        GVoiceManager.getInstance().handler.removeCallbacks(gvoiceTick);
        eventUploader.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UP.event("onNewIntent", intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UP.event("onActivityResult", data);
    }

    /** Shows a short Toast on the UI thread. */
    public static void showTip(final String tip) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The game's voice command, a GVoiceManager.GVOICE_* message; fileId goes with GVOICE_FILE_ID. */
    public static void sendVoiceMessage(int what, String fileId) {
        // The command travels as the message's what and fileId as its obj; the voice handler's
        // looper handles it later, not this call.
        Message.obtain(GVoiceManager.getInstance().handler, what, fileId).sendToTarget();
    }
}
