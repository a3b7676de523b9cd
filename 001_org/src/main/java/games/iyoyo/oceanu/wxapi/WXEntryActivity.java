/*
 * Receives WeChat callbacks through the ShareSDK handler activity. A request message brings the
 * game's own launcher activity forward, and a show-message request carrying an app-extend payload
 * shows that payload's extInfo text as a short toast.
 */
package games.iyoyo.oceanu.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信回调拦截的Activity
 */
public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     *
     * @param msg 来自微信的消息
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

        System.out.println("#@@@#######11:" + msg);
        if (msg != null) {
            // getLaunchIntentForPackage builds the intent for this package's launcher entry, so
            // WeChat hands control back to the game.
            Intent iLaunchMyself =
                    getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    /**
     * 微信请求展示消息时回调，弹出其中附带的扩展信息
     *
     * @param msg 来自微信的消息
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        System.out.println("#@@@#######22:" + msg);
        // Only app-extend payloads carry extInfo; every other media type is ignored.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
