package com.eq4096.up.core;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class service_callback {
    /**
     * Gives a request's result, a JSON object, to its reply: a callback_interface hears it itself;
     * for any other reply the game hears it as CSEvent 'UP_RESULT' with the code.
     */
    public static void callback(Object reply, String result, int code) {
        if (reply instanceof callback_interface) {
            ((callback_interface) reply).callback_fun(result, code);
            return;
        }
        final String js = "CSEvent.sendEvent('UP_RESULT'," + result + "," + code + ")";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
