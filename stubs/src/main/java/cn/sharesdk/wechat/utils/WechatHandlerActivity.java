/*
 * Stand-in for ShareSDK's WechatHandlerActivity, the Activity WeChat starts. It reads the request
 * from its Intent: extra "command" is "get" (WeChat asks for a message) or "show" (WeChat asks to
 * show one), extra "extInfo" the app-extend info the message carries. It hands the message on,
 * then finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        String extInfo = getIntent().getStringExtra("extInfo");
        if (extInfo != null) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = extInfo;
            msg.mediaObject = obj;
        }
        if ("get".equals(getIntent().getStringExtra("command"))) {
            onGetMessageFromWXReq(msg);
        } else if ("show".equals(getIntent().getStringExtra("command"))) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
