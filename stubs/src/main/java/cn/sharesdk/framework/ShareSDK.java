/* Stand-in for ShareSDK's entry point: one Platform for each of the four known names. */
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    static {
        platforms.put(QQ.NAME, new QQ());
        platforms.put(QZone.NAME, new QZone());
        platforms.put(Wechat.NAME, new Wechat());
        platforms.put(WechatMoments.NAME, new WechatMoments());
    }

    /** Null for an unknown name. */
    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }
}
